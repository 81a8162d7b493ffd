/*
 * A custom View that owns the puzzle's GameState, Display and GameInput, building them in init
 * from the host GameActivity's settings and a square board fitted to the screen. Touch events go
 * both to a GestureDetector, whose double-tap callback taps a tile, and straight to GameInput as
 * down, move and up steps. D-pad keys call GameInput's move methods, and drawing is handed to
 * Display. pause and resume share the paused flag: pause releases sound and the wake lock, and
 * resume sets sound up again and restarts the game or its timer.
 */
package ro.dorvilio.puzzle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import ro.dorvilio.puzzle.activity.GameActivity;
import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.util.SoundManager;

public class GameView extends View implements
		OnDoubleTapListener, OnGestureListener{
	private GestureDetector gestureDetector;
	private GameActivity activity = null;
	private Vibrator vibrator;
	private Display display = null;
	private GameInput gameInput = null;
	private GameState gameState = null;
	private WakeLock wakeLock = null;
	private boolean paused = false;
	
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a GameActivity; any other Context fails this cast with a
		// ClassCastException.
		activity = (GameActivity)context;
		init();
	}

	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (GameActivity)context;
		init();
	}
	
	public final void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		DisplayMetrics metrics = new DisplayMetrics();
		android.view.Display d = activity.getWindowManager().getDefaultDisplay();
		d.getMetrics(metrics);
		// The board is a square fitted to the shorter side: ROTATION_90 uses the height, ROTATION_0
		// uses the width. For any other orientation value right and bottom stay 0, giving an empty
		// rect.
		int orientation = d.getOrientation();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		Rect boardBounds = null;
		int margin = 3;
		int bottom = 0, right = 0;
		if (Surface.ROTATION_90 == orientation) {
			bottom = height-margin;
			right = bottom-margin+3;
		} else if (Surface.ROTATION_0 == orientation) {
			// Example in ROTATION_0 with a width of 480: right = 477 and bottom = 477 - 3 + 3 =
			// 477, so the board is Rect(3, 3, 477, 477), a 474-pixel square.
			right = width-margin;
			bottom = right-margin+3;
		}
		boardBounds = new Rect(margin, margin, right, bottom);
		// A positive resource id selects a built-in image. Otherwise the board comes from an
		// external file path plus the tip, preview and canvas-size settings.
		if(activity.getResourceId() > 0)
			gameState = new GameState(activity, activity.getResourceId(), boardBounds);
		else
			gameState = new GameState(activity, boardBounds,
					activity.getExternalFilePath(),
					activity.isGreenBorderTip(), activity.isShowTipButton(),
					activity.isPreviewOnPause(), activity.getCanvasSize());
		display = new Display(activity);
		gameInput = new GameInput();
		gameInput.reset();
		// paused is forced to true so that the guarded block in resume runs once here, setting up
		// sound and starting or resuming the game.
		paused = true;
		resume(activity);
		gestureDetector = new GestureDetector(activity, this);
		// The null check stops a second init from acquiring another lock. pause releases the lock
		// and clears the field.
		if(PersistenceUtility.isLockScreenEnabled() && wakeLock ==null) {
			final PowerManager pm = (PowerManager)activity.getSystemService(
					Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"15PUZZLE_KEY");
			wakeLock.acquire();
		}
		vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * The activity parameter only goes to SoundManager.init. startGame is called through the field
	 * set in the constructor.
	 */
	public final void resume(GameActivity activity) {
		// Calling resume again without a pause in between does nothing.
		if (paused) {
			SoundManager.init(activity);
			paused = false;
			// A running game only restarts its timer. A paused game is restarted through the
			// activity with the shuffle moves it already had.
			if (GameState.STATE_RUNNING == gameState.getState()) 
				gameState.resumeTimer();
			else if (GameState.STATE_PAUSED == gameState.getState())
				this.activity.startGame(gameState.getShuffleMoves());
		}
	}
	
	public final void pause() {
		SoundManager.release();
		paused = true;
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	public final void updateMovesNumber() {
		display.updateMovesNumber(gameState);
	}
	
	public final void resetTimeValue() { display.resetTimeValue(); }
	public final void resetMovesNumber() { display.resetMovesNumber(); }
	public final void stopTimer() { display.stopTimer(); }
	public final GameState getGameState() { return gameState; }
	public final void enableStartStop() { display.setStartStopEnabled(true); }
	public final void enableShowTip() { display.setShowTipEnabled(true); }
	public final void disableStartStop() { display.setStartStopEnabled(false); }
	public final void disableShowTip() { display.setShowTipEnabled(false); }
	public final Vibrator getVibrator() { return vibrator; }

	@Override
	public boolean onDoubleTap(MotionEvent e) { return false; }

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// This callback receives each event inside a double-tap gesture. Only the final ACTION_UP
		// taps the tile under that point, and false is always returned.
		final int action = e.getAction();
		final int cX = (int) e.getX();
		final int cY = (int) e.getY();
		if (action == MotionEvent.ACTION_UP)
			GameInput.onTapTile(cX, cY, gameState);
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) { return false; }

	@Override
	protected void onDraw(Canvas canvas) { display.drawGame(canvas, gameState); }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) { return false; }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key names the direction of the gap, so the tile slides the opposite way.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
			return GameInput.tryMoveLeft(gameState);
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
			return GameInput.tryMoveRight(gameState);
		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
			return GameInput.tryMoveDown(gameState);
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
			return GameInput.tryMoveUp(gameState);
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) { }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) { return false; }

	@Override
	public void onShowPress(MotionEvent e) { }

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) { return false; }

	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the gesture detector first so double taps are seen. The same event
		// still drives the drag logic below.
		gestureDetector.onTouchEvent(event);
		boolean eventHandled = false;
		final int action = event.getAction();
		final int cX = (int) event.getX();
		final int cY = (int) event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			gameInput.onTouchDown(cX, cY, gameState);
			eventHandled = true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			gameInput.onTouchMove(cX, cY, gameState);
			eventHandled = true;
		} else if (action == MotionEvent.ACTION_UP) {
			gameInput.onTouchUp(gameState);
			eventHandled = true;
		}
		// Any other action value, such as ACTION_CANCEL, reaches no GameInput method and returns
		// false.
		return eventHandled;
	}
}
