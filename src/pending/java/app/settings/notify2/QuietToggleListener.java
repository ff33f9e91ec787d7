package app.settings.notify2;

import android.preference.Preference;

/**
 * Enables the begin and end time rows only while quiet mode is on.
 */
public class QuietToggleListener implements Preference.OnPreferenceChangeListener {

    public final SettingsController owner;

    public QuietToggleListener(SettingsController settings) {
        this.owner = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue comes from a checkbox, so it is a Boolean.
        if ((Boolean) newValue) {
            owner.beginTimePref.setEnabled(true);
            owner.endTimePref.setEnabled(true);
        } else {
            owner.beginTimePref.setEnabled(false);
            owner.endTimePref.setEnabled(false);
        }
        return true;
    }
}
