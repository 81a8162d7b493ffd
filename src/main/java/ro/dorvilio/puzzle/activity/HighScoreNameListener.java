/*
 * Hides the soft keyboard from the high score name field once the keyboard's Done action fires,
 * and consumes that action. Any other action returns false, so the platform's default handling
 * still applies.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Hides the soft keyboard when the high score name is done.
 */
final class HighScoreNameListener implements TextView.OnEditorActionListener {
	private Context context;
	private EditText nameField;

	HighScoreNameListener(Context context, EditText nameField) {
		this.context = context;
		this.nameField = nameField;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token of the name field picks which window's keyboard is hidden; flag 0
			// asks for no special hiding mode.
			imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
			return true;
		}
		return false;
	}
}
