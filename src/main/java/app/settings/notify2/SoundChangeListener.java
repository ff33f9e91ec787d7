/*
 * On every change, writes the new Boolean value into the default SharedPreferences under
 * "melvodex_sound", asynchronously via apply.
 */
package app.settings.notify2;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

public final class SoundChangeListener implements Preference.OnPreferenceChangeListener {
    public final NotificationSettingsFragment settings;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {

        final SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(settings.activity)
                .edit();

        // The new value must be a Boolean, or this cast throws.
        editor.putBoolean("melvodex_sound", (Boolean) o);

        editor.apply();

        // Returning true also lets the preference save the value under its own key.
        return true;
    }

    public SoundChangeListener(NotificationSettingsFragment settings) {
        this.settings = settings;
    }
}
