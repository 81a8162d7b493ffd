package ro.dorvilio.puzzle.activity;

import android.content.DialogInterface;

/**
 * Unchecks the instructions toggle when the help dialog goes away.
 */
final class InstructionsDismissListener implements DialogInterface.OnDismissListener {
	private OptionsActivity activity;

	InstructionsDismissListener(OptionsActivity activity) { this.activity = activity; }

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs on every dismissal, by button or by Back, so the toggle never stays checked once
		// the dialog is gone.
		activity.instructionsToggle.setChecked(false);
	}
}
