/*
 * Checks the high-score screen, a gallery with one page per level that lists the scores saved for
 * that level. The tests also check how flings page the gallery and how the back button or back key
 * leaves it. Scores are added through LevelHighScoreBean before the screen is built, after the
 * title screen has been set up as in the app.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.LevelHighScoreBean;
import ro.dorvilio.puzzle.view.HighScoreGallery;

@RunWith(RobolectricTestRunner.class)
public class HighScoresActivityTest {

	@Before
	public void start() {
		Robolectric.buildActivity(TitleActivity.class).setup();
	}

	/**
	 * Reads the text of a TextView on a gallery page as a plain string.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void aPagePerLevelWithItsScoresInOrder() {
		// The arguments are name, seconds, moves and level, as the page text below shows: bob's 65
		// seconds read 01:05, with 20 moves, on level 1.
		LevelHighScoreBean.addScore("bob", 65, 20, 1);
		LevelHighScoreBean.addScore("ann", 40, 12, 1);
		LevelHighScoreBean.addScore("cy", 90, 30, 3);
		HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class)
				.setup().get();
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery);
		// Ten pages, one per level, whether or not a level has any scores.
		assertEquals(10, gallery.getAdapter().getCount());

		View page = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("Level 1", text(page, R.id.level_title));
		// ann's 40 seconds come before bob's 65, so a page lists the fastest first. Fields are
		// split by three spaces and each line ends in a newline.
		assertEquals("ann   00:40   12\nbob   01:05   20\n", text(page, R.id.level_scores));
		page = gallery.getAdapter().getView(1, null, gallery);
		assertEquals("Level 2", text(page, R.id.level_title));
		// A level with no scores shows an empty list, not a placeholder line.
		assertEquals("", text(page, R.id.level_scores));
		assertEquals("cy   01:30   30\n",
				text(gallery.getAdapter().getView(2, null, gallery), R.id.level_scores));
	}

	/** Runs the gallery's scroll a frame at a time: it posts itself again at once each frame. */
	private static void scroll() {
		// 200 frames of 16 ms give the scroll about 3.2 simulated seconds to come to rest. Each
		// frame runs only the next queued task, so the clock moves between frames.
		for (int frame = 0; frame < 200; frame++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
		// Whatever is still queued after the frames is drained.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFlingMovesOnePage() {
		HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class)
				.setup().get();
		HighScoreGallery gallery = (HighScoreGallery) activity.findViewById(R.id.gallery);
		assertEquals(0, gallery.getSelectedItemPosition());
		// A right-to-left fling, from x 300 to x 20 at a velocity of -5000, must move forward
		// exactly one page.
		gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 100, 0), -5000, 0);
		scroll();
		assertEquals(1, gallery.getSelectedItemPosition());
		// The mirrored fling returns to page 0.
		gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0),
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 100, 0), 5000, 0);
		scroll();
		assertEquals(0, gallery.getSelectedItemPosition());
	}

	@Test
	public void backReturnsToTitle() {
		HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class)
				.setup().get();
		activity.findViewById(R.id.go_back_button).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(TitleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
		// The back key is sent straight to onKeyDown and must also start the title screen, not
		// just close this one.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(TitleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
