/*
 * Saves the chosen vibrate option into the default shared preferences as a string under a fixed
 * key. It then sets the preference summary to the display entry matching the chosen value.
 */
package app.settings.notify2;

import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

public final class VibrateListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment fragment;
    public final ListPreference listPreference;

    public VibrateListener(NotificationSettingsFragment fragment, ListPreference listPreference) {
        this.fragment = fragment;
        this.listPreference = listPreference;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object obj) {
        NotificationSettingsFragment fragment = this.fragment;
        ListPreference listPreference = this.listPreference;
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit();
        // The value is written under "melvodex_vibrate_when2" explicitly, stored as a string.
        edit.putString("melvodex_vibrate_when2", String.valueOf(obj));
        // apply makes the value visible in memory at once and writes it to disk in the background.
        edit.apply();
        // The label is the entry at the position findIndexOfValue returns for the chosen value;
        // for example, value "1" at index 1 shows entries[1].
        preference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(obj.toString())]);
        // Returning true also lets the preference persist the value under its own key.
        return true;
    }
}
