/*
 * Keeps a list preference's summary showing the label of the value just chosen. It finds the
 * value's position and takes the display entry at that position.
 */
package app.settings.notify2;

import android.preference.ListPreference;
import android.preference.Preference;

public class ListPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final ListPreference preference;

    public ListPreferenceListener(SettingsController settings, ListPreference preference) {
        this.preference = preference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Example: with values {"0","1"} and entries {"Off","On"}, choosing "1" gives index 1 and
        // summary "On"; the array read below holds display entries despite its name.
        int index = this.preference.findIndexOfValue(newValue.toString());
        CharSequence[] entryValues = this.preference.getEntries();
        preference.setSummary(entryValues[index]);
        return true;
    }
}
