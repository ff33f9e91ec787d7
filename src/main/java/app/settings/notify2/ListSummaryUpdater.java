/*
 * Shows the chosen entry's label as a list preference's summary whenever its value changes, and
 * accepts every change by returning true.
 */
package app.settings.notify2;

import android.preference.ListPreference;
import android.preference.Preference;

public class ListSummaryUpdater implements Preference.OnPreferenceChangeListener {

    public final ListPreference listPreference;

    public ListSummaryUpdater(UnreadHandlingFragment preferenceScreenHost,
                              ListPreference listPreference) {
        this.listPreference = listPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be one of listPreference's entry values; findIndexOfValue gives its
        // position, and that position picks the matching label from getEntries().
        int newIndex = listPreference.findIndexOfValue(newValue.toString());
        preference.setSummary(listPreference.getEntries()[newIndex]);
        return true;
    }

}
