/*
 * Starts the app: it opens the preferences store, shows the title menu and, on the first run only,
 * shows the help dialog. Each button click opens one screen and finishes this one. The resume
 * button is enabled only when a saved game can be resumed.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;

/**
 * The title screen, the app's start: leads to a new or resumed game, the options and the high
 * scores.
 */
public class TitleActivity extends AdActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = null;
		if (id == R.id.new_game_button) {
			intent = new Intent(this, SelectImageActivity.class);
			// Asks the image screen to scroll to the first picture of the current level.
			intent.putExtra("ro.dorvilio.puzzle.showCurrentLevel", true);
		} else if (id == R.id.resume_game_button) {
			intent = new Intent(this, GameActivity.class);
			// Asks the game screen to restore the saved game rather than start one from a picture.
			intent.putExtra("ro.dorvilio.puzzle.resumeGameRequested", true);
		} else if (id == R.id.options_button) {
			intent = new Intent(this, OptionsActivity.class);
		} else if (id == R.id.high_scores_button) {
			intent = new Intent(this, HighScoresActivity.class);
		}
		// A click from any other view id starts nothing and leaves the title open.
		if (intent != null) {
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		// The other screens read the preferences before any game has run.
		PersistenceUtility.init(this, getSharedPreferences(
				"15PUZZLE_KEY", Context.MODE_PRIVATE));

		setContentView(R.layout.title);

		((Button) findViewById(R.id.new_game_button)).setOnClickListener(this);
		Button resume = (Button) findViewById(R.id.resume_game_button);
		resume.setOnClickListener(this);
		// Read after init above, which must run before any preference is read.
		resume.setEnabled(PersistenceUtility.isResumeGameAvailable());
		((Button) findViewById(R.id.options_button)).setOnClickListener(this);
		((Button) findViewById(R.id.high_scores_button)).setOnClickListener(this);

		super.onCreate(icicle);

		// The flag is set right after the dialog is shown, so later starts skip the help.
		if (!PersistenceUtility.areGameInstructionsShown()) {
			AlertDialogUtility.createHelpDialog(this, null).show();
			PersistenceUtility.markGameInstructionsShown();
		}
	}
}
