package ro.dorvilio.puzzle.activity;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import ro.dorvilio.puzzle.view.GameState;

/**
 * Handler of the game activity: takes the messages of the shuffle, animation and tip threads on
 * the UI thread.
 */
final class GameActivityHandler extends Handler {
	private GameActivity activity;

	GameActivityHandler(GameActivity activity) { this.activity = activity; }

	/**
	 * A Rect redraws that area; 0 (tip) and 2 (one shuffle move) redraw the board; 1 ends the tip
	 * cool-down; 3 ends the shuffle and starts the game.
	 */
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Checked before what, so a message carrying a Rect only redraws that area, whatever its
		// what.
		if (msg.obj instanceof Rect) {
			activity.gameView.invalidate((Rect) msg.obj);
		} else if (msg.what == 0 || msg.what == 2) {
			activity.gameView.invalidate();
		} else if (msg.what == 1) {
			activity.gameView.enableShowTip();
		} else if (msg.what == 3) {
			GameState gameState = activity.gameView.getGameState();
			gameState.setState(GameState.STATE_RUNNING);
			// The clock starts only once the shuffle has ended, so shuffle time is never counted.
			activity.getStopWatch().start();
			activity.gameView.enableStartStop();
			// The tip button stays disabled when this game hides it.
			if (gameState.isShowTipButton()) {
				activity.gameView.enableShowTip();
			}
			activity.updateStartStopButton(GameState.STATE_RUNNING);
		}
	}
}
