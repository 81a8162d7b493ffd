/*
 * Checks the puzzle rules beneath the activity on a fresh game of the first level. GameState holds
 * the tile order, state and move count. GameInput turns taps, drags and directional moves into
 * slides, and slideIntoGap moves a tile directly, so each rule can be driven without gestures. The
 * game built here starts with its gap at index 15.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ro.dorvilio.puzzle.activity.GameActivityTest.levelIntent;
import static ro.dorvilio.puzzle.activity.GameActivityTest.settle;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.view.GameInput;
import ro.dorvilio.puzzle.view.GameState;
import ro.dorvilio.puzzle.view.GameView;
import ro.dorvilio.puzzle.view.TileDrawableView;

/** The rules under the moves: input gating, the gap search, the solved check, tile borders. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/**
	 * Sets up a game on the first level's first picture, using the level intent from
	 * GameActivityTest.
	 */
	private static GameActivity newGame() {
		return Robolectric.buildActivity(GameActivity.class, levelIntent(R.drawable.level01_1))
				.setup().get();
	}

	@Test
	public void inputIsRefusedUnlessRunningAndNotAnimating() throws Exception {
		GameView view = newGame().gameView;
		GameState state = view.getGameState();
		// The order is cloned so that later comparisons use the tiles as they were, not the live
		// array.
		int[] order = state.getStateBean().getTiles().clone();
		// Tile 14 sits beside the gap at 15, so a tap on it or a drag one tile width right would
		// slide it in if input were allowed.
		Rect tile = state.getTile(14).getBounds();

		int[] refused = { GameState.STATE_NEW, GameState.STATE_PAUSED, GameState.STATE_PREVIEW,
				GameState.STATE_RUNNING };
		// STATE_RUNNING is tried only with an animation in progress and every other state with
		// animation off, so each refusal comes from a single cause.
		for (int s : refused) {
			state.setState(s);
			state.setAnimating(s == GameState.STATE_RUNNING);
			assertFalse(GameInput.tryMoveUp(state));
			assertFalse(GameInput.tryMoveLeft(state));
			GameInput.onTapTile(tile.centerX(), tile.centerY(), state);
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
					tile.centerX(), tile.centerY(), 0));
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
					tile.centerX() + tile.width(), tile.centerY(), 0));
			view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
					tile.centerX() + tile.width(), tile.centerY(), 0));
			settle();
			assertArrayEquals(order, state.getStateBean().getTiles());
			// No refused attempt may count a move either.
			assertEquals(0, state.getMoves());
		}

		// The loop left the state at running, so clearing the animation flag is all it takes for
		// input to be accepted.
		state.setAnimating(false);
		assertTrue(GameInput.tryMoveUp(state));
		settle();
		// The accepted move leaves the gap at 11, four cells before 15, which is one row up when a
		// row holds four tiles.
		assertEquals(11, state.findGapIndex());
	}

	@Test
	public void onlyARunningGameIsSolvedWhenTheTilesAreInOrder() throws Exception {
		GameActivity activity = newGame();
		GameState state = activity.gameView.getGameState();
		// Not cloned this time: the live array is kept, which is how order[11] later shows the
		// slide.
		int[] order = state.getStateBean().getTiles();
		assertEquals(15, state.findGapIndex());

		// The shuffle's own moves back into order do not end it.
		state.setState(GameState.STATE_PREVIEW);
		state.slideIntoGap(14);
		assertEquals(14, state.findGapIndex());
		state.slideIntoGap(15);
		// The tiles are back in order, yet the state stays preview, because only a running game
		// may become solved.
		assertEquals(GameState.STATE_PREVIEW, state.getState());

		state.setState(GameState.STATE_RUNNING);
		state.slideIntoGap(11);
		assertEquals(11, state.findGapIndex());
		// The blank's value, 15, now sits at index 11 in the live array.
		assertEquals(15, order[11]);
		assertEquals(GameState.STATE_RUNNING, state.getState());
		assertFalse(activity.isFinishing());

		state.slideIntoGap(15);
		// Sliding back to 15 restores the order while running, so the game is solved and the
		// activity finishes.
		assertEquals(GameState.STATE_SOLVED, state.getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void greenBorderFollowsATileIntoAndOutOfItsCell() {
		GameState state = newGame().gameView.getGameState();
		state.setState(GameState.STATE_RUNNING);
		TileDrawableView tile = state.getTile(14);
		state.slideIntoGap(14);
		// A pixel on the tile's left edge shows its border: white while tile 14 sits in cell 15,
		// green once it is back in its own cell 14.
		assertEquals(Color.WHITE, tile.getBitmap().getPixel(0, 5));
		state.slideIntoGap(15);
		assertEquals(Color.GREEN, tile.getBitmap().getPixel(0, 5));
		state.slideIntoGap(14);
		// Leaving its cell again turns the border back to white.
		assertEquals(Color.WHITE, tile.getBitmap().getPixel(0, 5));
	}
}
