/*
 * Writes the AF_TOPIC push setting as 1 when the toggle turns on and 0 when it turns off. It
 * returns true so the preference keeps the new value.
 */
package app.settings.notify2;

import android.preference.Preference;

public final class AfTopicToggleListener implements Preference.OnPreferenceChangeListener {
	public final NotificationSettingsFragment settings;
	
	public AfTopicToggleListener(NotificationSettingsFragment settings) {
		this.settings = settings;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object value) {
		NotificationSettingsFragment settings = this.settings;
        // The cast expects the Boolean that a checkbox or switch preference supplies; any other
        // value type would throw ClassCastException.
        boolean isEnabled = (boolean) value;
        int valueInt = isEnabled ? 1 : 0;
        settings.pushHelper.updateSetting("AF_TOPIC", valueInt);
		return true;
	}
}
