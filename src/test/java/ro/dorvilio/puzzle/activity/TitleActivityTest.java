/*
 * Checks the title screen. The instructions dialog must appear on the first start only, and each
 * menu button must open its screen. The resume button follows a saved-game flag in
 * PersistenceUtility.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;

@RunWith(RobolectricTestRunner.class)
public class TitleActivityTest {

	/**
	 * Clicks a menu button, requires the title to finish, and returns the intent it started.
	 */
	private static Intent click(TitleActivity activity, int buttonId) {
		((Button) activity.findViewById(buttonId)).performClick();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void instructionsShowOnlyOnTheFirstStart() {
		// Platforms from N on refuse world-readable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion =
				Build.VERSION_CODES.N;
		// A first start shows exactly one dialog, the instructions.
		Robolectric.buildActivity(TitleActivity.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// A second start adds no dialog, so the count of shown dialogs stays at one.
		Robolectric.buildActivity(TitleActivity.class).setup();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		Intent intent = click(Robolectric.buildActivity(TitleActivity.class).setup().get(),
				R.id.new_game_button);
		assertEquals(SelectImageActivity.class.getName(), intent.getComponent().getClassName());
		// New game opens the picture list at the current level.
		assertTrue(intent.getBooleanExtra("ro.dorvilio.puzzle.showCurrentLevel", false));

		intent = click(Robolectric.buildActivity(TitleActivity.class).setup().get(),
				R.id.options_button);
		assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());

		intent = click(Robolectric.buildActivity(TitleActivity.class).setup().get(),
				R.id.high_scores_button);
		assertEquals(HighScoresActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void resumeIsEnabledOnlyWithASavedGame() {
		TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
		// Nothing is flagged as saved yet, so resume is disabled.
		assertFalse(activity.findViewById(R.id.resume_game_button).isEnabled());

		// Setting the flag alone is enough to enable resume on the next start; no game is saved in
		// this test.
		PersistenceUtility.setResumeGameAvailable(true);
		activity = Robolectric.buildActivity(TitleActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.resume_game_button).isEnabled());
		Intent intent = click(activity, R.id.resume_game_button);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// Resume starts the game with the resume-request extra set.
		assertTrue(intent.getBooleanExtra("ro.dorvilio.puzzle.resumeGameRequested", false));
	}
}
