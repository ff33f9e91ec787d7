/*
 * Preference change listener that approves every new value without doing anything else with it.
 */
package app.settings.notify2;

import android.preference.Preference;

public class NoOpPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    public NoOpPreferenceChangeListener(UnreadHandlingFragment preferenceScreenHost) {
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        return true;
    }
}
