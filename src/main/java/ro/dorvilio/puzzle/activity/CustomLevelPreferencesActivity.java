/*
 * Lets the player pick options for a game on their own image. It fills the preference screen with
 * fixed defaults and keeps the image path from the launching intent. On Continue it packs the path
 * and the chosen options into GameActivity extras and finishes. Back returns to image selection,
 * passing on the showCurrentLevel flag.
 */
package ro.dorvilio.puzzle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import ro.dorvilio.puzzle.seasons.R;

/**
 * Activity that is shown when playing with own chosen image from the device, in
 * order to set some preferences or use defaults.
 * 
 */
public class CustomLevelPreferencesActivity extends PreferenceActivity
		implements View.OnClickListener {

	/**
	 * Read from the launching intent in onCreate and handed on unchanged to GameActivity in
	 * onClick.
	 */
	private String externalFilePath = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_button:
			Intent intent = new Intent(CustomLevelPreferencesActivity.this,
					GameActivity.class);
			// Custom-image games never count toward unlocking levels.
			intent.putExtra("ro.dorvilio.puzzle.participateInUnlockLevel", false);
			intent.putExtra("ro.dorvilio.puzzle.externalFilePathSelected", externalFilePath);
			intent.putExtra(
					"ro.dorvilio.puzzle.greenBorderTip",
					((CheckBoxPreference) findPreference("green_border_tip_pref"))
							.isChecked());
			intent.putExtra(
					"ro.dorvilio.puzzle.showTipButton",
					((CheckBoxPreference) findPreference("show_tip_button_pref"))
							.isChecked());
			intent.putExtra(
					"ro.dorvilio.puzzle.previewOnPause",
					((CheckBoxPreference) findPreference("preview_on_pause_pref"))
							.isChecked());
			// The list value is a numeric string, so "4" becomes the int 4 that GameActivity reads
			// as canvasSize.
			intent.putExtra("ro.dorvilio.puzzle.canvasSize",
					Integer.valueOf(((ListPreference) findPreference("matrix_size"))
							.getValue()));

			startActivity(intent);
			// Finishing keeps this screen out of the back stack once the game starts.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be added before the lookups below, or findPreference finds nothing.
		addPreferencesFromResource(R.xml.prefs);
		setContentView(R.layout.custom_level_prefs);

		((Button) findViewById(R.id.continue_button)).setOnClickListener(this);

		((CheckBoxPreference) findPreference("green_border_tip_pref"))
				.setChecked(true);
		((CheckBoxPreference) findPreference("show_tip_button_pref"))
				.setChecked(true);
		((CheckBoxPreference) findPreference("preview_on_pause_pref"))
				.setChecked(true);

		ListPreference listPref = (ListPreference) findPreference("matrix_size");
		// The value is forced to "4" on every creation, so any earlier choice is replaced. The
		// title shows the matching entry text.
		listPref.setValue("4");
		listPref.setTitle(getString(R.string.canvas_size_prefs) + "   "
				+ listPref.getEntry());
		// The listener is given the preference so it can update the entry shown after a change.
		listPref.setOnPreferenceChangeListener(new PreferenceChangeListener(
				this, listPref));

		Intent i = getIntent();
		externalFilePath = i.getExtras().getString(
				"ro.dorvilio.puzzle.externalFilePathSelected");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first press, not auto-repeats of a held key. The
		// default handling still runs afterwards and closes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, SelectImageActivity.class);
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				boolean showCurrentLevel = extras
						.getBoolean("ro.dorvilio.puzzle.showCurrentLevel");
				if (showCurrentLevel) {
					intent.putExtra("ro.dorvilio.puzzle.showCurrentLevel", true);
				}
			}
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
