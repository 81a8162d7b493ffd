/*
 * Checks that each of six screens fills its ad container according to the application's metadata.
 * adLayouts builds the title, image choice, game, game ended, high scores and options screens in
 * turn and returns the adLayout container of each. With a publisher key in the metadata, every
 * container must hold exactly one AdView tagged with its AdRequest. Without a key, every container
 * must stay empty.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.dorvilio.puzzle.seasons.R;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

	private static LinearLayout[] adLayouts() {
		// The ended screen is started with no extras.
		Intent ended = new Intent(RuntimeEnvironment.getApplication(), GameEndedActivity.class);
		// The title screen comes first, as in the app: it opens the preferences.
		Activity[] screens = {
				Robolectric.buildActivity(TitleActivity.class).setup().get(),
				Robolectric.buildActivity(SelectImageActivity.class).setup().get(),
				Robolectric.buildActivity(GameActivity.class,
						GameActivityTest.levelIntent(R.drawable.level01_1)).setup().get(),
				Robolectric.buildActivity(GameEndedActivity.class, ended).setup().get(),
				Robolectric.buildActivity(HighScoresActivity.class).setup().get(),
				Robolectric.buildActivity(OptionsActivity.class).setup().get() };
		// The casts assume each screen's adLayout view is a LinearLayout.
		LinearLayout[] layouts = new LinearLayout[screens.length];
		for (int i = 0; i < screens.length; i++) {
			layouts[i] = (LinearLayout) screens[i].findViewById(R.id.adLayout);
		}
		return layouts;
	}

	@Test
	public void withAPublisherKeyEveryScreenLoadsABanner() {
		Bundle metaData = new Bundle();
		// The key goes into the application metadata through Robolectric's package manager shadow
		// before any screen is built, since the screens are only built inside adLayouts.
		metaData.putString("GOOGLE_ADMOB_PUBLISHER_KEY", "test-key");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("ro.dorvilio.puzzle.seasons")
				.applicationInfo.metaData = metaData;
		for (LinearLayout layout : adLayouts()) {
			assertEquals(1, layout.getChildCount());
			assertTrue(layout.getChildAt(0).getTag() instanceof AdRequest);
			assertTrue(layout.getChildAt(0) instanceof AdView);
		}
	}

	@Test
	public void withoutAKeyNoBanner() {
		// No key is set in this test, so no container may have a child.
		for (LinearLayout layout : adLayouts()) {
			assertEquals(0, layout.getChildCount());
		}
	}
}
