/*
 * Accepts every preference change by always returning true; the constructor ignores its fragment
 * argument.
 */
package app.settings.notify2;

import android.preference.Preference;

public class NoOpChangeListener implements Preference.OnPreferenceChangeListener {
    public NoOpChangeListener(TimeFormatFragment n) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }
}
