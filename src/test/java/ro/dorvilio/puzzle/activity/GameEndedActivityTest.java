/*
 * Drives the end-of-game screen under Robolectric. Each screen is built from an intent that
 * reports a finished level, and the tests check what each button starts, what lands in the saved
 * high scores, and how the name field and keyboard react. Every test first sets up the title
 * screen. ended() always reports level 2 solved in 33 moves and 75 seconds, so saved scores and
 * shown times can be checked against those fixed numbers.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.LevelHighScoreBean;
import ro.dorvilio.puzzle.util.ScoreEntryBean;

@RunWith(RobolectricTestRunner.class)
public class GameEndedActivityTest {

	/**
	 * The title screen is set up before each test, as in the app, so that the preferences it opens
	 * are ready for the end screen's score saving.
	 */
	@Before
	public void start() {
		Robolectric.buildActivity(TitleActivity.class).setup();
	}

	/**
	 * Builds a fully set-up end screen. highScore decides whether the name field is offered, and
	 * unlocking is passed on as the unlock flag; the level, moves, seconds and picture stay the
	 * same in every test.
	 */
	private static ActivityController<GameEndedActivity> ended(boolean highScore,
			boolean unlocking) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameEndedActivity.class);
		intent.putExtra("ro.dorvilio.puzzle.levelNumber", 2);
		intent.putExtra("ro.dorvilio.puzzle.movesDone", 33);
		intent.putExtra("ro.dorvilio.puzzle.elapsedSeconds", 75L);
		intent.putExtra("ro.dorvilio.puzzle.madeitOnHighScore", highScore);
		intent.putExtra("ro.dorvilio.puzzle.participateInUnlock", unlocking);
		intent.putExtra("ro.dorvilio.puzzle.resourceId", R.drawable.level02_3);
		return Robolectric.buildActivity(GameEndedActivity.class, intent).setup();
	}

	/**
	 * Clicks the view with the given id, requires that the screen then finishes, and returns the
	 * intent it started, which Robolectric gives as null if none was started.
	 */
	private static Intent click(GameEndedActivity activity, int id) {
		activity.findViewById(id).performClick();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aTypedNameIsSavedCleanedAndCut() {
		ActivityController<GameEndedActivity> controller = ended(true, true);
		GameEndedActivity activity = controller.get();
		// Seventy-five elapsed seconds show as one minute and fifteen, zero-padded as mm:ss.
		assertEquals("01:15", ((TextView) activity.findViewById(R.id.score_value)).getText()
				.toString());
		EditText name = (EditText) activity.findViewById(R.id.highscore_name);
		name.setText("Ann;a/b|c$defghijklmnopqrstuvw");
		Intent intent = click(activity, R.id.main_menu_button);
		assertEquals(TitleActivity.class.getName(), intent.getComponent().getClassName());
		// The field is disabled once a name has been saved; with no name it stays enabled, as the
		// empty-name test checks.
		assertFalse(name.isEnabled());

		List levels = PersistenceUtility.getHighScores();
		assertEquals(1, levels.size());
		LevelHighScoreBean level = (LevelHighScoreBean) levels.get(0);
		assertEquals(2, level.getLevelId());
		ScoreEntryBean entry = (ScoreEntryBean) level.getScores().get(0);
		// The typed text loses its ';', '/', '|' and '$' to become "Annabcdefghijklmnopqrstuvw",
		// and only its first 20 characters are kept, ending at "q".
		assertEquals("Annabcdefghijklmnopq", entry.getUser());
		// The stored score is the raw elapsed seconds, 75, not the formatted time.
		assertEquals(75, entry.getScore());
		assertEquals(33, entry.getMoves());

		// Leaving does not save it a second time.
		controller.pause().stop();
		assertEquals(1, ((LevelHighScoreBean) PersistenceUtility.getHighScores().get(0))
				.getScores().size());

		// Nor does a button on coming back to a name saved on leaving.
		controller = ended(true, true);
		((EditText) controller.get().findViewById(R.id.highscore_name)).setText("Bob");
		// Stopping saves "Bob" as the second entry before the screen comes back through restart,
		// start and resume.
		controller.pause().stop().restart().start().resume();
		click(controller.get(), R.id.main_menu_button);
		// Two entries, Ann and Bob: the click after coming back added no third.
		assertEquals(2, ((LevelHighScoreBean) PersistenceUtility.getHighScores().get(0))
				.getScores().size());
	}

	@Test
	public void anEmptyNameSavesNothing() {
		GameEndedActivity activity = ended(true, true).get();
		// With the name left empty, the next-level button still moves on, to the picture list
		// opened at the current level, and no score entry is written.
		Intent intent = click(activity, R.id.next_level_button);
		assertEquals(SelectImageActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("ro.dorvilio.puzzle.showCurrentLevel", false));
		assertTrue(activity.findViewById(R.id.highscore_name).isEnabled());
		assertTrue(PersistenceUtility.getHighScores().isEmpty());
	}

	@Test
	public void withoutAHighScoreTheFieldHidesAndWellDoneShows() {
		GameEndedActivity activity = ended(false, false).get();
		// Without a high score the name field is invisible, so it keeps its place in the layout
		// but cannot be typed into.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.highscore_name).getVisibility());
		assertEquals(R.drawable.well_done, shadowOf(((ImageView) activity
				.findViewById(R.id.logo2)).getDrawable()).getCreatedFromResId());
		Button next = (Button) activity.findViewById(R.id.next_level_button);
		// The same button is relabelled to lead to the picture list instead of a next level.
		assertEquals("Select image", next.getText().toString());
		Intent intent = click(activity, R.id.next_level_button);
		assertEquals(SelectImageActivity.class.getName(), intent.getComponent().getClassName());
		// The default of true here means the check passes only when the extra was set to false
		// explicitly.
		assertFalse(intent.getBooleanExtra("ro.dorvilio.puzzle.showCurrentLevel", true));
	}

	@Test
	public void restartAndExit() {
		// Restart replays the same picture, passed on by its drawable id.
		Intent intent = click(ended(true, true).get(), R.id.restart_game_button);
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.drawable.level02_3,
				intent.getIntExtra("ro.dorvilio.puzzle.selectedResourceId", 0));
		// The replay is started outside the unlock run even though this end screen was built with
		// unlocking on.
		assertFalse(intent.getBooleanExtra("ro.dorvilio.puzzle.participateInUnlockLevel", true));

		GameEndedActivity activity = ended(true, true).get();
		activity.findViewById(R.id.exit_game_button).performClick();
		assertTrue(activity.isFinishing());
		// Exit finishes the screen and also kills the app's own process, which Robolectric records
		// instead of carrying out.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void doneKeyHidesTheKeyboard() {
		GameEndedActivity activity = ended(true, true).get();
		EditText name = (EditText) activity.findViewById(R.id.highscore_name);
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is shown first so that its hiding can be observed.
		imm.showSoftInput(name, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// Sending the Done action, as the keyboard would, is what must close it.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
