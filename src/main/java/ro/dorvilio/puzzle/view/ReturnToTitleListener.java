/*
 * Dialog click listener that, whichever button was pressed, starts TitleActivity and finishes the
 * GameState's activity, so the game screen leaves the back stack.
 */
package ro.dorvilio.puzzle.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import ro.dorvilio.puzzle.activity.TitleActivity;

final class ReturnToTitleListener implements OnClickListener {
	private GameState state;
	
	ReturnToTitleListener(GameState state) { this.state = state; }
	
	/*-------------------OVERWRITTEN OBJECT------------------*/
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final Intent intent = new Intent(state.activity, TitleActivity.class);
		state.activity.startActivity(intent);
		state.activity.finish();
	}
}
