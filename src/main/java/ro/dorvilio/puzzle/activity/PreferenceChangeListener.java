package ro.dorvilio.puzzle.activity;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;

import ro.dorvilio.puzzle.seasons.R;

/**
 * Shows the newly chosen grid size in the list's title, as the preferences screen first sets it.
 */
final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	private Context context;
	private ListPreference listPref;

	PreferenceChangeListener(Context context, ListPreference listPref) {
		this.context = context;
		this.listPref = listPref;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		int index = listPref.findIndexOfValue((String) newValue);
		// The title shows the label followed by the chosen entry's display text, not its stored
		// value.
		listPref.setTitle(context.getString(R.string.canvas_size_prefs) + "   "
				+ listPref.getEntries()[index]);
		// True lets the preference store the new value.
		return true;
	}
}
