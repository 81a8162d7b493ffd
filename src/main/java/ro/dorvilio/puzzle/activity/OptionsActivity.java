/*
 * Options screen that toggles sound, screen wake lock and vibration. Each value is persisted
 * through PersistenceUtility and read back into the toggles on creation. Two more toggles act as
 * buttons: one opens the help dialog, the other opens the store page for rating. The back button
 * and the Back key return to the title screen.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import ro.dorvilio.puzzle.persistence.PersistenceUtility;
import ro.dorvilio.puzzle.seasons.R;
import ro.dorvilio.puzzle.util.SoundManager;

/**
 * Activity for displaying options that user can set.
 * 
 */
public class OptionsActivity extends AdActivity implements View.OnClickListener {

	private ToggleButton soundToggle = null;
	private ToggleButton wakeLockToggle = null;
	private ToggleButton vibrationToggle = null;

	/**
	 * Package-visible, unlike the other toggles, so other code in this package can reach it.
	 */
	ToggleButton instructionsToggle = null;
	private ToggleButton rateToggle = null;

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.go_back_button) {
			startActivity(new Intent(this, TitleActivity.class));
			finish();
		} else if (id == R.id.sound_on_off) {
			// Sound is also applied to the SoundManager flag, so the change takes effect without
			// reloading the preference.
			PersistenceUtility.setSoundEnabled(soundToggle.isChecked());
			SoundManager.enabled = soundToggle.isChecked();
		} else if (id == R.id.wake_lock_button) {
			PersistenceUtility.setLockScreenEnabled(wakeLockToggle.isChecked());
		} else if (id == R.id.vibration_button) {
			PersistenceUtility.setVibrationEnabled(vibrationToggle.isChecked());
		} else if (id == R.id.game_instructions_button) {
			// The dismiss listener is given this activity.
			AlertDialogUtility.createHelpDialog(this,
					new InstructionsDismissListener(this)).show();
		} else if (id == R.id.rate_game_button) {
			try {
				// Tries the store app's market URI first. If starting it throws, the same page
				// opens by web URL.
				startActivity(new Intent("android.intent.action.VIEW", Uri
						.parse("market://details?id=ro.dorvilio.puzzle.seasons")));
			} catch (Exception e) {
				startActivity(new Intent("android.intent.action.VIEW", Uri
						.parse("http://market.android.com/details?id=ro.dorvilio.puzzle.seasons")));
			}
			// Unchecked again, so this toggle acts as a plain button.
			rateToggle.setChecked(false);
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		setContentView(R.layout.options);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		View mainLayout = findViewById(R.id.options_main_layout);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.background);
		mainLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

		((Button) findViewById(R.id.go_back_button)).setOnClickListener(this);

		soundToggle = (ToggleButton) findViewById(R.id.sound_on_off);
		soundToggle.setOnClickListener(this);
		// Initial states come from persisted values, so the screen reflects earlier choices.
		soundToggle.setChecked(PersistenceUtility.isSoundEnabled());
		soundToggle.setTextColor(Color.WHITE);

		wakeLockToggle = (ToggleButton) findViewById(R.id.wake_lock_button);
		wakeLockToggle.setOnClickListener(this);
		wakeLockToggle.setChecked(PersistenceUtility.isLockScreenEnabled());
		wakeLockToggle.setTextColor(Color.WHITE);

		vibrationToggle = (ToggleButton) findViewById(R.id.vibration_button);
		vibrationToggle.setOnClickListener(this);
		vibrationToggle.setChecked(PersistenceUtility.isVibrationEnabled());
		vibrationToggle.setTextColor(Color.WHITE);

		instructionsToggle = (ToggleButton) findViewById(R.id.game_instructions_button);
		instructionsToggle.setOnClickListener(this);
		// Starts unchecked, like the rate toggle, since it only opens a dialog.
		instructionsToggle.setChecked(false);
		instructionsToggle.setTextColor(Color.WHITE);

		rateToggle = (ToggleButton) findViewById(R.id.rate_game_button);
		rateToggle.setOnClickListener(this);
		rateToggle.setChecked(false);
		rateToggle.setTextColor(Color.WHITE);

		// Called after the layout is set so AdActivity can find its ad container.
		super.onCreate(icicle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for every key consumes all key presses; only Back navigates.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, TitleActivity.class));
			finish();
		}
		return true;
	}
}
