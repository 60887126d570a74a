package fi.bralarel.lemonaid.activity.receipt.main;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import fi.bralarel.lemonaid.R;

final class PreferenceCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final MainActivity activity;
	private final SharedPreferences preferences;

	PreferenceCheckedListener(MainActivity activity, SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean val) {
		// Stores the switch state under the key the month list reads; apply() writes in the
		// background, so the UI thread never waits on disk.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(activity.getString(R.string.preferences_key_show_sums), val);
		editor.apply();
	}
}
