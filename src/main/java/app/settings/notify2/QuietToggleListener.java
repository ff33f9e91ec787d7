/*
 * Lets the quiet-hours start and end time preferences be used only while this toggle is on,
 * following the new checkbox value.
 */
package app.settings.notify2;

import android.preference.Preference;

public class QuietToggleListener implements Preference.OnPreferenceChangeListener {

    public final NotificationSettingsFragment owner;

    public QuietToggleListener(NotificationSettingsFragment settings) {
        this.owner = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if ((Boolean) newValue) {
            owner.startTimePref.setEnabled(true);
            owner.endTimePref.setEnabled(true);
        } else {
            owner.startTimePref.setEnabled(false);
            owner.endTimePref.setEnabled(false);
        }
        // Returning true lets the toggle store its new state.
        return true;
    }
}
