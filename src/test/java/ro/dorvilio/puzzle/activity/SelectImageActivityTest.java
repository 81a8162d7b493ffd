/*
 * Checks the picture list: how many pictures it offers as levels unlock, and where it opens. It
 * also checks the two ways into a game: a tap on a level picture, or an own picture taken through
 * a file picker and CustomLevelPreferencesActivity. Each unlocked level adds three pictures to the
 * grid. The started intents are read back and fed to the next screen to follow the whole chain.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.widget.GridView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.view.GameState;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

	@Before
	public void start() {
		// The app passes the title screen first, which opens the preferences.
		Robolectric.buildActivity(TitleActivity.class).setup();
	}

	/**
	 * Builds the list screen; showCurrentLevel asks it to open scrolled to the newest unlocked
	 * level instead of the top.
	 */
	private static SelectImageActivity select(boolean showCurrentLevel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectImageActivity.class);
		intent.putExtra("ro.dorvilio.puzzle.showCurrentLevel", showCurrentLevel);
		return Robolectric.buildActivity(SelectImageActivity.class, intent).setup().get();
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.image_grid);
	}

	@Test
	public void showsTheUnlockedLevelsAndATapStartsThatPicture() {
		// Only level 1 is open at first, so the grid holds three pictures.
		assertEquals(3, grid(select(false)).getAdapter().getCount());

		// Unlocking after level index 0 opens level 2, giving six pictures.
		PersistenceUtility.unlockLevel(0);
		SelectImageActivity activity = select(false);
		assertEquals(6, grid(activity).getAdapter().getCount());
		// Position 4 is the second picture of the second level: 4 / 3 = 1 gives the level index
		// and 4 % 3 = 1 the picture within it, hence level02_2.
		grid(activity).performItemClick(null, 4, 4);
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		// A level picture takes part in unlocking.
		assertTrue(intent.getBooleanExtra("ro.dorvilio.puzzle.participateInUnlockLevel", false));
		assertEquals(R.drawable.level02_2,
				intent.getIntExtra("ro.dorvilio.puzzle.selectedResourceId", 0));
	}

	@Test
	public void showCurrentLevelOpensAtTheUnlockedLevel() {
		// Nine unlocks open all ten levels; the last one fills positions 27 to 29.
		for (int i = 0; i < 9; i++) {
			PersistenceUtility.unlockLevel(i);
		}
		GridView grid = grid(select(false));
		assertEquals(30, grid.getAdapter().getCount());
		assertEquals(0, grid.getFirstVisiblePosition());
		// Opened without the flag, the grid starts at the top and the last level is out of view.
		assertTrue(grid.getLastVisiblePosition() < 27);

		grid = grid(select(true));
		assertTrue(grid.getFirstVisiblePosition() <= 27);
		// With the flag, all three pictures of the last level are in view.
		assertTrue(grid.getLastVisiblePosition() >= 29);
	}

	@Test
	public void ownPictureGoesThroughItsPreferencesToAGameOfThatSize() throws Exception {
		SelectImageActivity select = select(true);
		select.findViewById(R.id.own_image_button).performClick();
		// The own-picture button starts a picker for any image type and waits for its result.
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// GameActivityTest supplies an own-picture intent whose path extra names the file used
		// here as the picked image.
		Intent own = GameActivityTest.ownPictureIntent(4);
		String path = own.getStringExtra("ro.dorvilio.puzzle.externalFilePathSelected");
		// The picked file comes back as a file Uri, and the list passes on its path to the
		// preferences screen.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(path))));
		assertTrue(select.isFinishing());
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(CustomLevelPreferencesActivity.class.getName(),
				intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra("ro.dorvilio.puzzle.externalFilePathSelected"));

		CustomLevelPreferencesActivity prefs = Robolectric
				.buildActivity(CustomLevelPreferencesActivity.class, intent).setup().get();
		String[] boxes = { "green_border_tip_pref", "show_tip_button_pref",
				"preview_on_pause_pref" };
		for (String key : boxes) {
			// The green-border, tip-button and pause-preview boxes all start checked.
			assertTrue(((CheckBoxPreference) prefs.findPreference(key)).isChecked());
		}
		ListPreference size = (ListPreference) prefs.findPreference("matrix_size");
		// The grid size starts at 4, and the title repeats the size as a grid.
		assertEquals("4", size.getValue());
		assertEquals("Grid size   4 x 4", size.getTitle().toString());
		// As the list's dialog does on a choice.
		assertTrue(size.getOnPreferenceChangeListener().onPreferenceChange(size, "3"));
		// The listener accepted the choice; the value is then set directly, as calling the
		// listener alone does not store it.
		size.setValue("3");
		assertEquals("Grid size   3 x 3", size.getTitle().toString());
		((CheckBoxPreference) prefs.findPreference("show_tip_button_pref")).setChecked(false);

		// Continue passes the preferences as extras: green border and pause preview on, tip button
		// off, size 3, and no unlocking for an own picture.
		prefs.findViewById(R.id.continue_button).performClick();
		assertTrue(prefs.isFinishing());
		Intent game = shadowOf(prefs).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(path, game.getStringExtra("ro.dorvilio.puzzle.externalFilePathSelected"));
		assertFalse(game.getBooleanExtra("ro.dorvilio.puzzle.participateInUnlockLevel", true));
		assertTrue(game.getBooleanExtra("ro.dorvilio.puzzle.greenBorderTip", false));
		assertFalse(game.getBooleanExtra("ro.dorvilio.puzzle.showTipButton", true));
		assertTrue(game.getBooleanExtra("ro.dorvilio.puzzle.previewOnPause", false));
		assertEquals(3, game.getIntExtra("ro.dorvilio.puzzle.canvasSize", 0));

		GameActivity activity = Robolectric.buildActivity(GameActivity.class, game).setup().get();
		GameState state = activity.gameView.getGameState();
		// A size of 3 gives a three-by-three grid of 9 tiles.
		assertEquals(3, state.getColumns());
		assertEquals(3, state.getRows());
		assertEquals(9, state.getTiles().length);
		// With the tip box cleared, the game's tip button is disabled.
		assertFalse(activity.findViewById(R.id.showTipButton).isEnabled());

		prefs = Robolectric.buildActivity(CustomLevelPreferencesActivity.class, intent).setup()
				.get();
		// Back from a fresh preferences screen returns to the list, opened at the current level,
		// instead of starting a game.
		prefs.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(prefs).getNextStartedActivity();
		assertEquals(SelectImageActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("ro.dorvilio.puzzle.showCurrentLevel", false));
	}
}
