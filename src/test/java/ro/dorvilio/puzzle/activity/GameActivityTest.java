/*
 * Drives GameActivity under Robolectric with native drawing. Its real shuffle, animation and tip
 * threads run while the test thread pumps the main looper, so their handler messages reach the
 * view. The static helpers build launch intents for a level picture or an own picture file, press
 * Start and wait out the shuffle, set up a near-solved board, send drags and keys, and check where
 * tiles are drawn. Each test follows one path: shuffling, the three ways to move, pausing, the
 * tip, solving a level or an own picture, the options menu, and saving then resuming a game.
 */
package ro.dorvilio.puzzle.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ro.dorvilio.puzzle.animation.MoveMultipleTilesAnimationThread;
import ro.dorvilio.puzzle.animation.MoveTileAnimationThread;
import ro.dorvilio.puzzle.animation.PuzzleRandomizerThread;
import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.LevelData;
import ro.dorvilio.puzzle.util.Utils;
import ro.dorvilio.puzzle.view.GameState;
import ro.dorvilio.puzzle.view.GameView;

/**
 * Native graphics mode makes drawing produce real pixels, which numberShown reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

	/** Runs the main looper, as the UI thread does, until the condition holds. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 30 seconds in nanoseconds. Each pass runs the messages the worker
		// threads have posted, fails once past the deadline, then sleeps 2 ms so those threads can
		// progress.
		long end = System.nanoTime() + 30_000_000_000L;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(2);
		}
		// One more idle delivers whatever was posted in the pass that made the condition true,
		// such as a redraw after the last move.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no shuffle or tile animation thread is left. */
	static void settle() throws InterruptedException {
		// Checks every live thread in the process, so it also waits for threads started by other
		// activities built in the same test.
		runUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive()
				&& (t instanceof MoveTileAnimationThread
						|| t instanceof MoveMultipleTilesAnimationThread
						|| t instanceof PuzzleRandomizerThread)));
	}

	/**
	 * Carries the same extras that tapping a level picture sets, so the game starts as a level
	 * that can unlock the next one.
	 */
	static Intent levelIntent(int resourceId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putExtra("ro.dorvilio.puzzle.participateInUnlockLevel", true);
		intent.putExtra("ro.dorvilio.puzzle.selectedResourceId", resourceId);
		return intent;
	}

	/**
	 * Writes a 150 by 150 single-colour PNG to the cache directory and starts the game on that
	 * file. The game does not take part in unlocking, and size sets the grid: 3 gives the 3 x 3
	 * board the toast reports. Each call writes over the same file name.
	 */
	static Intent ownPictureIntent(int size) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.png");
		Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putExtra("ro.dorvilio.puzzle.participateInUnlockLevel", false);
		intent.putExtra("ro.dorvilio.puzzle.externalFilePathSelected", file.getAbsolutePath());
		intent.putExtra("ro.dorvilio.puzzle.greenBorderTip", true);
		intent.putExtra("ro.dorvilio.puzzle.showTipButton", false);
		intent.putExtra("ro.dorvilio.puzzle.previewOnPause", true);
		intent.putExtra("ro.dorvilio.puzzle.canvasSize", size);
		return intent;
	}

	/** Presses Start and waits for the shuffle to end. */
	static GameState shuffle(GameActivity activity) throws InterruptedException {
		// The state is read before Start and polled until the handler's end-of-shuffle message
		// sets it running. settle then waits for any animation thread that is still finishing.
		GameState state = activity.gameView.getGameState();
		activity.findViewById(R.id.startStopButton).performClick();
		runUntil(() -> state.getState() == GameState.STATE_RUNNING);
		settle();
		return state;
	}

	/** Every tile is drawn on the cell that the order array gives it. */
	static void assertDrawnInPlace(GameState state) {
		// The gap's cell is skipped. With a 3 pixel offset and cells w by h, index 6 on 4 columns
		// is column 2, row 1, so its tile must sit at left 3 + 2w and top 3 + h.
		int[] order = state.getStateBean().getTiles();
		int columns = state.getColumns();
		for (int i = 0; i < order.length; i++) {
			if (i != state.findGapIndex()) {
				Rect bounds = state.getTile(i).getBounds();
				assertEquals(3 + (i % columns) * bounds.width(), bounds.left);
				assertEquals(3 + (i / columns) * bounds.height(), bounds.top);
			}
		}
	}

	/** Puts the board one move from solved: the last tile on the gap's cell. */
	static void oneMoveFromSolved(GameState state) {
		// Rewrites the order array and then has the state re-place the tiles. For 16 cells the
		// order ends 15, 14: the highest value, which these tests treat as the gap, sits on index
		// 14 and tile 14 sits on the last cell. One move of the gap to the right then solves the
		// board.
		int[] order = state.getStateBean().getTiles();
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		order[order.length - 2] = order.length - 1;
		order[order.length - 1] = order.length - 2;
		state.updateTilePositions();
	}

	/** Drags the tile on the slot across into the gap beside it. */
	static void dragIntoGap(GameView view, GameState state, int slot) {
		// The bounds are copied so the start point stays fixed while the tile moves. The end x is
		// shifted by whole cell widths toward the gap, so only a gap in the same row is reached:
		// slot 5 with the gap on 6 ends one width to the right.
		Rect bounds = new Rect(state.getTile(slot).getBounds());
		int x = bounds.centerX() + (state.findGapIndex() - slot) * bounds.width();
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				bounds.centerX(), bounds.centerY(), 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, bounds.centerY(), 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bounds.centerY(), 0));
	}

	/** The D-pad key that moves the gap down, or up where it is on the bottom row. */
	static int verticalKey(GameState state) {
		// Assumes 4 columns. A gap on rows 0 to 2 has a tile below it and takes DOWN, and a gap on
		// the bottom row takes UP: gap 13 is on row 3, so UP.
		return state.findGapIndex() / 4 < 3 ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP;
	}

	static boolean press(GameActivity activity, int key) {
		// Returns the view's key handler result. The tests read false as a refused move, as while
		// paused or during a chain move.
		return activity.gameView.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
	}

	static String text(GameActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShufflesByLegalMovesThenRuns() throws Exception {
		// Platforms from N on refuse world-readable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion =
				Build.VERSION_CODES.N;
		// Uses the first level's first picture. setup runs create through resume, which shows the
		// options toast.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				levelIntent(R.drawable.level01_1)).setup().get();
		// The toast lists the grid size and the three options the level starts with.
		assertEquals("Grid: 4 x 4\nPreview: ON\nGreen border tip: ON\nTip button: ON",
				ShadowToast.getTextOfLatestToast());

		GameState state = activity.gameView.getGameState();
		activity.findViewById(R.id.startStopButton).performClick();
		// Start shows the preview first and disables both buttons until the shuffle ends.
		assertEquals(GameState.STATE_PREVIEW, state.getState());
		assertFalse(activity.findViewById(R.id.startStopButton).isEnabled());
		assertFalse(activity.findViewById(R.id.showTipButton).isEnabled());

		runUntil(() -> state.getState() == GameState.STATE_RUNNING);
		assertTrue(activity.findViewById(R.id.startStopButton).isEnabled());
		assertTrue(activity.findViewById(R.id.showTipButton).isEnabled());
		assertEquals("Pause", text(activity, R.id.startStopButton));
		// Sleeping just over a second lets the running stop watch count at least one whole second.
		Thread.sleep(1100);
		assertTrue(activity.getStopWatch().getElapsedSeconds() >= 1);

		// A permutation whose parity matches the gap's distance from its home: legal moves only.
		int[] order = state.getStateBean().getTiles().clone();
		// Sorting checks that the board holds each value from 0 to 15 exactly once.
		int[] sorted = order.clone();
		Arrays.sort(sorted);
		for (int i = 0; i < sorted.length; i++) {
			assertEquals(i, sorted[i]);
		}
		int swaps = 0;
		// Puts each value home by swapping along its cycle and counts the swaps; for example, an
		// order starting 1, 0, 2 takes one swap. Only the parity of the count matters.
		for (int i = 0; i < order.length; i++) {
			while (order[i] != i) {
				int t = order[i];
				order[i] = order[t];
				order[t] = t;
				swaps++;
			}
		}
		int gap = state.findGapIndex();
		// Counts the rows and columns from the gap to the bottom-right cell. Gap 5 is column 1,
		// row 1, so the distance is 4 and the swap count must be even. Legal moves keep these two
		// parities equal, and a swap count above zero shows the board was shuffled.
		int distance = 3 - gap % 4 + 3 - gap / 4;
		assertEquals(distance % 2, swaps % 2);
		assertTrue(swaps > 0);
		assertDrawnInPlace(state);
	}

	@Test
	public void tilesMoveByDragDoubleTapAndDpad() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				levelIntent(R.drawable.level01_2)).setup().get();
		GameView view = activity.gameView;
		GameState state = shuffle(activity);

		// Drag the tile beside the gap across into it.
		int gap = state.findGapIndex();
		// The gap's left neighbour, or its right neighbour when the gap is in column 0.
		int slot = gap % 4 > 0 ? gap - 1 : gap + 1;
		int tile = state.getStateBean().getTiles()[slot];
		dragIntoGap(view, state, slot);
		settle();
		assertEquals(tile, state.getStateBean().getTiles()[gap]);
		assertEquals(slot, state.findGapIndex());
		assertEquals(1, state.getMoves());
		assertDrawnInPlace(state);

		// Double tap the far tile of the gap's row: every tile between moves one cell over.
		gap = state.findGapIndex();
		// The tile at the far end of the gap's row. Gap 6 is in column 2, so the tap goes to index
		// 4; a gap in column 0 or 1 taps column 3 instead.
		int tapped = gap - gap % 4 + (gap % 4 >= 2 ? 0 : 3);
		int[] expected = state.getStateBean().getTiles().clone();
		int step = tapped < gap ? -1 : 1;
		// Builds the expected row. For gap 6 and a tap on 4, cell 6 takes the tile from 5, cell 5
		// takes the tile from 4, and cell 4 becomes the gap.
		for (int i = gap; i != tapped; i += step) {
			expected[i] = expected[i + step];
		}
		expected[tapped] = 15;
		Rect bounds = state.getTile(tapped).getBounds();
		view.onDoubleTapEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
				bounds.centerX(), bounds.centerY(), 0));
		// Input waits until the whole chain has moved.
		int freed = gap;
		// Waits only until the gap's old cell holds a tile, so the key press comes right after the
		// chain begins and must be refused. The whole chain counts as a single move.
		runUntil(() -> state.getStateBean().getTiles()[freed] != 15);
		assertFalse(press(activity, verticalKey(state)));
		settle();
		assertArrayEquals(expected, state.getStateBean().getTiles());
		assertEquals(2, state.getMoves());
		assertEquals(GameState.STATE_RUNNING, state.getState());
		assertDrawnInPlace(state);

		// The D-pad slides the tile below (UP) or above (DOWN) the gap into it.
		gap = state.findGapIndex();
		int key = verticalKey(state);
		// DOWN takes the tile from the cell below the gap and UP takes the one above, four indices
		// apart on a 4-column board.
		slot = key == KeyEvent.KEYCODE_DPAD_DOWN ? gap + 4 : gap - 4;
		tile = state.getStateBean().getTiles()[slot];
		assertTrue(press(activity, key));
		settle();
		assertEquals(tile, state.getStateBean().getTiles()[gap]);
		assertEquals(slot, state.findGapIndex());
		assertEquals(3, state.getMoves());
		assertEquals("3", text(activity, R.id.movesNumber));
		assertEquals(GameState.STATE_RUNNING, state.getState());
		assertDrawnInPlace(state);
	}

	@Test
	public void pauseStopsTimerAndMoves() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				levelIntent(R.drawable.level01_1)).setup().get();
		GameState state = shuffle(activity);
		Button button = (Button) activity.findViewById(R.id.startStopButton);

		// One click on the running game pauses it and relabels the button.
		button.performClick();
		assertEquals(GameState.STATE_PAUSED, state.getState());
		assertEquals("Resume", button.getText().toString());
		long paused = activity.getStopWatch().getElapsedSeconds();
		int[] order = state.getStateBean().getTiles().clone();
		// While paused, keys are refused, and neither the time nor the tile order changes over a
		// second.
		assertFalse(press(activity, verticalKey(state)));
		Thread.sleep(1100);
		assertEquals(paused, activity.getStopWatch().getElapsedSeconds());
		assertArrayEquals(order, state.getStateBean().getTiles());

		button.performClick();
		assertEquals(GameState.STATE_RUNNING, state.getState());
		assertEquals("Pause", button.getText().toString());
		Thread.sleep(1100);
		long running = activity.getStopWatch().getElapsedSeconds();
		// After resuming, a 1.1 s sleep adds one or two whole seconds, depending on where the
		// second boundary falls.
		assertTrue(running == paused + 1 || running == paused + 2);
	}

	private static boolean numberShown(GameView view, Rect tile) {
		// Draws the whole view into a bitmap, then scans a 10 by 12 pixel patch just inside the
		// tile's top-left corner.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		for (int x = tile.left + 10; x < tile.left + 20; x++) {
			for (int y = tile.top + 8; y < tile.top + 20; y++) {
				// The tiles are red: only the white digits are this green.
				if (Color.green(bitmap.getPixel(x, y)) > 180) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void tipShowsNumbersThenComesBack() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				levelIntent(R.drawable.level01_1)).setup().get();
		GameState state = shuffle(activity);
		// Any tile but the gap: index 0, or index 1 when the gap is on 0.
		Rect tile = state.getTile(state.findGapIndex() == 0 ? 1 : 0).getBounds();
		assertFalse(numberShown(activity.gameView, tile));

		// The tip disables its button at once. The numbers show within half a second and are gone
		// after six, and the button stays off until the handler's cool-down message turns it back
		// on.
		activity.findViewById(R.id.showTipButton).performClick();
		assertFalse(activity.findViewById(R.id.showTipButton).isEnabled());
		Thread.sleep(500);
		assertTrue(numberShown(activity.gameView, tile));
		Thread.sleep(5500);
		assertFalse(numberShown(activity.gameView, tile));
		assertFalse(activity.findViewById(R.id.showTipButton).isEnabled());
		runUntil(() -> activity.findViewById(R.id.showTipButton).isEnabled());
	}

	@Test
	public void solvingALevelUnlocksTheNextAndEndsTheGame() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				levelIntent(R.drawable.level01_3)).setup().get();
		GameState state = shuffle(activity);
		// Set first, so the later false shows that solving cleared it.
		PersistenceUtility.setResumeGameAvailable(true);
		oneMoveFromSolved(state);

		// RIGHT moves the gap right, as UP moves it up.
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		settle();
		assertEquals(GameState.STATE_SOLVED, state.getState());
		// Solving the first level unlocks the second. It also starts the ended screen with the
		// one-based level number, one move, the stop watch's time, a high score flag and the
		// picture.
		assertEquals(LevelData.LEVEL02, PersistenceUtility.getUnlockedLevel());
		assertFalse(PersistenceUtility.isResumeGameAvailable());
		assertTrue(activity.isFinishing());
		Intent ended = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameEndedActivity.class.getName(), ended.getComponent().getClassName());
		assertEquals(1, ended.getIntExtra("ro.dorvilio.puzzle.levelNumber", 0));
		assertEquals(1, ended.getIntExtra("ro.dorvilio.puzzle.movesDone", 0));
		assertEquals(activity.getStopWatch().getElapsedSeconds(),
				ended.getLongExtra("ro.dorvilio.puzzle.elapsedSeconds", -1));
		assertTrue(ended.getBooleanExtra("ro.dorvilio.puzzle.madeitOnHighScore", false));
		assertEquals(R.drawable.level01_3, ended.getIntExtra("ro.dorvilio.puzzle.resourceId", 0));
	}

	@Test
	public void solvingAnOwnPictureShowsTheResultAndCloseReturnsToTitle() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class,
				ownPictureIntent(3)).setup().get();
		assertEquals("Grid: 3 x 3\nPreview: ON\nGreen border tip: ON\nTip button: OFF",
				ShadowToast.getTextOfLatestToast());
		GameState state = shuffle(activity);
		oneMoveFromSolved(state);

		// On a 3 x 3 board the gap is on index 7 and the last tile on 8, so dragging slot 8 solves
		// it.
		dragIntoGap(activity.gameView, state, 8);
		settle();
		assertEquals(GameState.STATE_SOLVED, state.getState());
		// An own picture leaves the unlocked level at the first one and shows a result dialog
		// instead of the ended screen.
		assertEquals(LevelData.LEVEL01, PersistenceUtility.getUnlockedLevel());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Well done! Time: "
				+ Utils.formatTime(activity.getStopWatch().getElapsedSeconds()) + ", moves: 1",
				shadowOf(dialog).getMessage().toString());

		// The positive button closes the game and returns to the title; the idle runs the work the
		// click posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(TitleActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A picture that cannot be read closes the game with a notice.
		Intent unreadable = ownPictureIntent(3);
		// Opening the file for writing and closing it leaves it empty, so the picture cannot be
		// decoded. Only create is run, because the activity already finishes there.
		new FileOutputStream(unreadable.getStringExtra(
				"ro.dorvilio.puzzle.externalFilePathSelected")).close();
		activity = Robolectric.buildActivity(GameActivity.class, unreadable).create().get();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowToast.showedToast("The picture cannot be opened."));
	}

	@Test
	public void optionsMenu() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(
				GameActivity.class, levelIntent(R.drawable.level01_1)).setup();
		GameActivity activity = controller.get();
		GameState state = shuffle(activity);
		// Two opposite vertical moves. Wherever the gap is, at least one of them is accepted, so
		// the move count cannot stay zero.
		press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		press(activity, KeyEvent.KEYCODE_DPAD_UP);
		settle();
		assertNotEquals(0, state.getMoves());

		// The first menu item starts over. The state object is replaced, so it is read again, and
		// the board, moves, time and button label must all be back to new.
		shadowOf(activity).clickMenuItem(Menu.FIRST);
		state = activity.gameView.getGameState();
		assertEquals(GameState.STATE_NEW, state.getState());
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 },
				state.getStateBean().getTiles());
		assertEquals(0, state.getMoves());
		assertEquals("0", text(activity, R.id.movesNumber));
		assertEquals(0, activity.getStopWatch().getElapsedSeconds());
		assertEquals("Start", text(activity, R.id.startStopButton));

		shuffle(activity);
		// The fourth item closes the game. Leaving after a started game saves it for resume.
		shadowOf(activity).clickMenuItem(Menu.FIRST + 3);
		assertTrue(activity.isFinishing());
		controller.pause().stop();
		assertTrue(PersistenceUtility.isResumeGameAvailable());

		// Each item finishes its activity, so a fresh one is built for every item.
		int[] items = { Menu.FIRST + 1, Menu.FIRST + 2 };
		Class<?>[] screens = { OptionsActivity.class, TitleActivity.class };
		for (int i = 0; i < items.length; i++) {
			activity = Robolectric.buildActivity(GameActivity.class,
					levelIntent(R.drawable.level01_1)).setup().get();
			shadowOf(activity).clickMenuItem(items[i]);
			assertTrue(activity.isFinishing());
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void leavingSavesAndResumeRestoresTheGame() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(
				GameActivity.class, levelIntent(R.drawable.level02_1)).setup();
		// One move and a second of play give the saved game moves and time to restore.
		GameState state = shuffle(controller.get());
		press(controller.get(), verticalKey(state));
		settle();
		Thread.sleep(1100);
		// Pausing and stopping the activity writes the game to a file in the files directory and
		// sets the resume flag.
		controller.pause().stop();
		assertTrue(PersistenceUtility.isResumeGameAvailable());
		assertTrue(new File(controller.get().getFilesDir(), "gameState.bin").exists());

		Intent resume = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		resume.putExtra("ro.dorvilio.puzzle.resumeGameRequested", true);
		// The resume intent names no picture. The resource, the unlock flag, the moves and the
		// time all come from the saved game, and the game returns to running without a Start
		// click.
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, resume).setup()
				.get();
		GameState resumed = activity.gameView.getGameState();
		assertEquals(R.drawable.level02_1, activity.getResourceId());
		assertTrue(activity.isParticipateInUnlock());
		assertEquals(1, resumed.getMoves());
		assertEquals("1", text(activity, R.id.movesNumber));
		assertTrue(activity.getStopWatch().getElapsedSeconds() >= 1);
		runUntil(() -> resumed.getState() == GameState.STATE_RUNNING);
		settle();
		assertTrue(press(activity, verticalKey(resumed)));
		settle();
		assertEquals(2, resumed.getMoves());
		assertDrawnInPlace(resumed);

		// An own picture comes back with its options.
		controller = Robolectric.buildActivity(GameActivity.class, ownPictureIntent(3)).setup();
		// The own picture game is started and then left, replacing the saved level game.
		shuffle(controller.get());
		controller.pause().stop();
		activity = Robolectric.buildActivity(GameActivity.class, resume).setup().get();
		// No resource id is restored: the picture comes back as its file path, together with the
		// grid size and the three options.
		assertEquals(0, activity.getResourceId());
		assertTrue(activity.getExternalFilePath().endsWith("own.png"));
		assertEquals(3, activity.getCanvasSize());
		assertEquals(3, activity.gameView.getGameState().getColumns());
		assertFalse(activity.isShowTipButton());
		assertTrue(activity.isGreenBorderTip());
		assertTrue(activity.isPreviewOnPause());

		// A new game left before Start replaces the saved one: nothing is left to resume.
		Robolectric.buildActivity(GameActivity.class, levelIntent(R.drawable.level01_1)).setup()
				.pause().stop();
		assertFalse(PersistenceUtility.isResumeGameAvailable());
	}
}
