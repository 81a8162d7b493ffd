/*
 * Handler that, for each message, passes msg.what to slideIntoGap on the shared GameState and then
 * updates every tile's position.
 */
package ro.dorvilio.puzzle.view;

import android.os.Handler;
import android.os.Message;

final class GameStateHandler extends Handler {
	private GameState state;
	
	GameStateHandler(GameState state) { this.state = state; }
	
	/*------------------OVERWRITTEN OBJECT-----------------*/
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		state.slideIntoGap(msg.what);
		state.updateTilePositions();
	}
}
