/*
 * Handler that carries out UI work posted to it. A Rect in msg.obj invalidates just that region of
 * the GameView with id game. An AlertDialog.Builder is built and shown. Any other obj, including
 * null, is ignored.
 */
package ro.dorvilio.puzzle.view;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import ro.dorvilio.puzzle.seasons.R;

final class ViewUpdateHandler extends Handler {
	private GameState state;
	
	ViewUpdateHandler(GameState state) { this.state = state; }
	
	/*------------------OVERWRITTEN OBJECT-----------------*/
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.obj instanceof Rect) {
			final Rect tempRect = (Rect)msg.obj;
			final GameView game = (GameView)state.activity.findViewById(R.id.game);
			game.invalidate(tempRect.left, tempRect.top, 
					tempRect.right, tempRect.bottom);
		} else if (msg.obj instanceof AlertDialog.Builder) {
			final AlertDialog dialog = ((AlertDialog.Builder)msg.obj).create();
			dialog.show();
		}
	}
}
