/*
 * Checks how PersistenceUtility saves and loads a game through PersistenceBean and GameStateBean.
 * It also checks the rule that only a running or paused game is kept on disk, and the level
 * unlocking it records. Each test initialises it afresh with a plain activity and that activity's
 * private preferences under "15PUZZLE_KEY".
 */
package ro.dorvilio.puzzle.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.dorvilio.puzzle.util.GameStateBean;
import ro.dorvilio.puzzle.util.LevelData;
import ro.dorvilio.puzzle.util.PersistenceBean;
import ro.dorvilio.puzzle.view.GameState;

@RunWith(RobolectricTestRunner.class)
public class PersistenceUtilityTest {

	private Activity activity;

	@Before
	public void init() {
		// The activity is only built, not set up; PersistenceUtility is given just it and its
		// preferences.
		activity = Robolectric.buildActivity(Activity.class).get();
		PersistenceUtility.init(activity,
				activity.getSharedPreferences("15PUZZLE_KEY", Context.MODE_PRIVATE));
	}

	/**
	 * Builds a saved game in the given state with small, recognisable values. The tip-button flag
	 * is left unset, so it should load back false.
	 */
	private static PersistenceBean game(int state) {
		GameStateBean gameState = new GameStateBean(new int[] { 3, 1, 2, 0 }, state);
		gameState.setMoves(7);
		gameState.setTime(42);
		gameState.setShuffleMoves(5);
		PersistenceBean bean = new PersistenceBean();
		bean.setGameState(gameState);
		bean.setParticipateInUnlock(true);
		bean.setResourceId(1234);
		bean.setExternalFilePath("/sdcard/own.png");
		bean.setGreenBorderTip(true);
		bean.setPreviewOnPause(true);
		bean.setCanvasSize(3);
		return bean;
	}

	@Test
	public void savedGameLoadsBackWhole() {
		// A successful save returns true and marks a game as available to resume.
		assertTrue(PersistenceUtility.saveGameState(game(GameState.STATE_PAUSED)));
		assertTrue(PersistenceUtility.isResumeGameAvailable());

		PersistenceBean loaded = new PersistenceBean();
		// The bean to load into is given an empty game state first, for the load to fill in.
		loaded.setGameState(new GameStateBean(null, 0));
		assertTrue(PersistenceUtility.loadGameState(loaded));
		GameStateBean state = loaded.getGameState();
		assertArrayEquals(new int[] { 3, 1, 2, 0 }, state.getTiles());
		assertEquals(GameState.STATE_PAUSED, state.getState());
		assertEquals(7, state.getMoves());
		assertEquals(42, state.getTime());
		assertEquals(5, state.getShuffleMoves());
		assertTrue(loaded.isParticipateInUnlock());
		assertEquals(1234, loaded.getResourceId());
		assertEquals("/sdcard/own.png", loaded.getExternalFilePath());
		assertTrue(loaded.isGreenBorderTip());
		// Never set in game(), so it comes back false.
		assertFalse(loaded.isShowTipButton());
		assertTrue(loaded.isPreviewOnPause());
		assertEquals(3, loaded.getCanvasSize());
	}

	@Test
	public void onlyARunningOrPausedGameIsKept() {
		// The save lands in gameState.bin in the app's files directory.
		File file = new File(activity.getFilesDir(), "gameState.bin");
		int[] dropped = { GameState.STATE_SOLVED, GameState.STATE_NEW, GameState.STATE_PREVIEW };
		for (int state : dropped) {
			// A running game is saved first, so each dropped state is seen removing a file that
			// exists.
			PersistenceUtility.saveGameState(game(GameState.STATE_RUNNING));
			assertTrue(file.exists());
			assertTrue(PersistenceUtility.isResumeGameAvailable());

			// Saving a solved, new or preview game deletes the file and clears the resume flag
			// instead of writing.
			PersistenceUtility.saveGameState(game(state));
			assertFalse(file.exists());
			assertFalse(PersistenceUtility.isResumeGameAvailable());
		}
		PersistenceBean loaded = new PersistenceBean();
		loaded.setGameState(new GameStateBean(null, 0));
		// After the last drop there is nothing on disk, so loading reports false.
		assertFalse(PersistenceUtility.loadGameState(loaded));
	}

	@Test
	public void unlockingFollowsTheLevelsUpToTheLast() {
		// Only level 1 is unlocked on a fresh store.
		assertEquals(LevelData.LEVEL01, PersistenceUtility.getUnlockedLevel());
		// Finishing level index 0 unlocks LEVEL02.
		PersistenceUtility.unlockLevel(0);
		assertEquals(LevelData.LEVEL02, PersistenceUtility.getUnlockedLevel());
		// Replaying an earlier level unlocks nothing.
		PersistenceUtility.unlockLevel(0);
		assertEquals(LevelData.LEVEL02, PersistenceUtility.getUnlockedLevel());
		// Indices 1 to 11 reach past the tenth level, yet the unlocked level stops at LEVEL10, the
		// last.
		for (int level = 1; level < 12; level++) {
			PersistenceUtility.unlockLevel(level);
		}
		assertEquals(LevelData.LEVEL10, PersistenceUtility.getUnlockedLevel());
	}
}
