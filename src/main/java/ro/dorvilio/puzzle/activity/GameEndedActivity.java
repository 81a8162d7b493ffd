/*
 * End-of-level screen. It shows the elapsed time from the game's extras and, for a qualifying
 * score, a name field. A typed name is saved as a high score once, on the first button press or
 * when the screen stops. Its buttons lead to image selection, the title screen, a restart of the
 * same image, or exit.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.LevelHighScoreBean;
import ro.dorvilio.puzzle.util.Utils;

/**
 * Activity that is shown as a final screen when a level is finished.
 * 
 */
public class GameEndedActivity extends AdActivity implements View.OnClickListener {

	/**
	 * The -1 defaults remain when the activity is started without extras.
	 */
	private int levelNumber = -1;
	private int movesDone = -1;
	private long elapsedSeconds = -1;
	private boolean madeItOnHighScore = false;
	/**
	 * Becomes true only after a non-empty name is stored, which stops saveHighScore from storing
	 * it twice.
	 */
	private boolean highScoreSaved = false;
	// if we can go to unlock level
	private boolean participateInUnlock = false;
	private int resourceId = -1;

	/**
	 * Strips every LevelHighScoreBean separator from the typed name so the stored record still
	 * splits into the right fields, then cuts it to 20 chars; a 25-char name keeps its first 20.
	 * An empty result stores nothing and leaves the flag false so a later attempt can still save.
	 */
	private void saveHighScore() {
		String playerName = ((TextView) findViewById(R.id.highscore_name))
				.getText().toString();
		boolean saved = false;
		if (playerName.contains(LevelHighScoreBean.entrySeparator)
				|| playerName.contains(LevelHighScoreBean.fieldSeparator)
				|| playerName.contains(LevelHighScoreBean.levelSeparator)
				|| playerName.contains(LevelHighScoreBean.idSeparator)) {

			playerName = playerName
					.replace(LevelHighScoreBean.entrySeparator, "")
					.replace(LevelHighScoreBean.fieldSeparator, "")
					.replace(LevelHighScoreBean.levelSeparator, "")
					.replace(LevelHighScoreBean.idSeparator, "");
		}
		if (playerName.length() > 0) {
			if (playerName.length() > 20) {
				playerName = playerName.substring(0, 20);
			}

			LevelHighScoreBean.addScore(playerName, elapsedSeconds, movesDone,
					levelNumber);
			saved = true;
		}

		// The field is locked after saving so the stored name cannot be edited.
		if (saved) {
			((EditText) findViewById(R.id.highscore_name)).setEnabled(false);
			((EditText) findViewById(R.id.highscore_name)).setFocusable(false);
			highScoreSaved = true;
		} else {
			highScoreSaved = false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent;
		// Every button press first tries to save the score, unless it is already saved, so a typed
		// name is kept once whichever way the user leaves.
		if (!highScoreSaved) {
			saveHighScore();
		}
		switch (id) {
		case R.id.next_level_button:
			intent = new Intent(this, SelectImageActivity.class);
			// Only games that count toward unlocking ask image selection to show the current
			// level.
			if (!participateInUnlock) {
				intent.putExtra("ro.dorvilio.puzzle.showCurrentLevel", false);
			} else {
				intent.putExtra("ro.dorvilio.puzzle.showCurrentLevel", true);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.main_menu_button:
			startActivity(new Intent(this, TitleActivity.class));
			finish();
			break;
		case R.id.restart_game_button:
			intent = new Intent(this, GameActivity.class);
			// A restart never counts toward unlocking. It reuses the same image resource id.
			intent.putExtra("ro.dorvilio.puzzle.participateInUnlockLevel", false);
			intent.putExtra("ro.dorvilio.puzzle.selectedResourceId", resourceId);
			startActivity(intent);
			finish();
			break;
		case R.id.exit_game_button:
			finish();
			// Finishes this screen and then ends the whole process.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Layout is set before super.onCreate so AdActivity finds its ad container.
		setContentView(R.layout.game_ended);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		View mainLayout = findViewById(R.id.main_layout);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.background);
		mainLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

		Bundle extras = getIntent().getExtras();

		// Get data from the parent
		if (extras != null) {
			levelNumber = extras.getInt("ro.dorvilio.puzzle.levelNumber");
			movesDone = extras.getInt("ro.dorvilio.puzzle.movesDone");
			elapsedSeconds = extras.getLong("ro.dorvilio.puzzle.elapsedSeconds");
			madeItOnHighScore = extras.getBoolean("ro.dorvilio.puzzle.madeitOnHighScore");
			participateInUnlock = extras
					.getBoolean("ro.dorvilio.puzzle.participateInUnlock");
			resourceId = extras.getInt("ro.dorvilio.puzzle.resourceId");
		}

		((TextView) findViewById(R.id.score_value)).setText(Utils
				.formatTime(elapsedSeconds));

		EditText t = (EditText) findViewById(R.id.highscore_name);
		// The listener is given the field it watches.
		TextView.OnEditorActionListener l = new HighScoreNameListener(this, t);
		t.setOnEditorActionListener(l);

		// hide if not on highscore
		if (!madeItOnHighScore) {
			((EditText) findViewById(R.id.highscore_name)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.logo2))
					.setImageResource(R.drawable.well_done);
		}

		// if custom level => remove option to next levels
		if (!participateInUnlock) {
			((Button) findViewById(R.id.next_level_button))
					.setText(R.string.select_image);
		}

		((Button) findViewById(R.id.next_level_button)).setOnClickListener(this);
		((Button) findViewById(R.id.main_menu_button)).setOnClickListener(this);
		((Button) findViewById(R.id.restart_game_button)).setOnClickListener(this);
		((Button) findViewById(R.id.exit_game_button)).setOnClickListener(this);

		super.onCreate(icicle);
	}

	@Override
	protected void onStop() {
		// Covers leaving without pressing a button, such as Home, so a typed name is still stored.
		if (!highScoreSaved) {
			saveHighScore();
		}

		super.onStop();
	}
}
