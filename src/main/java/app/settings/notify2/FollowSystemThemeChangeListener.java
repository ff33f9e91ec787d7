package app.settings.notify2;

import android.app.Activity;
import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.MelvodexApp;

import java.lang.ref.Reference;

import app.util.SettingsUtil;

/**
 * Stores the "follow system theme" choice and recreates tracked activities when the active theme
 * no longer matches night mode.
 */
public final class FollowSystemThemeChangeListener implements Preference.OnPreferenceChangeListener {
    public final MainSettingsFragment fragment;
    public final CheckBoxPreference followSystemThemePref;

    public FollowSystemThemeChangeListener(MainSettingsFragment interestsFragment, CheckBoxPreference preference) {
        this.fragment = interestsFragment;
        this.followSystemThemePref = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference pref, Object newValue) {
        var fragment = this.fragment;
        var followPref = this.followSystemThemePref;

        var followSystem = (boolean)newValue;

        if (followSystem) {
            // Disables the preference this listener was given while following the system is on,
            // and enables it again when off.
            followPref.setEnabled(false);
        }
        else {
            followPref.setEnabled(true);
        }

        var preference = PreferenceManager.getDefaultSharedPreferences(fragment.activity);

        var editor = preference.edit();

        // Store preference in SharedPreferences.
        editor.putBoolean(
                "prefernece.follow_system_theme",
                followSystem);

        // Apply the changes.
        editor.apply();

        // True when the current configuration is in night mode.
        var isNightMode = (fragment.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        // Recreate only when the stored theme setting differs from the current night mode.
        if (SettingsUtil.isColorStyleSelected(fragment.activity) ^ isNightMode) {
            // Logic is currently as follows:
            // We go through all Activities we track for this in the app and recreate them
            // so they appear with the changed theme.

            for (Reference<?> ref : MelvodexApp.instance.activityRefs) {
                var activity = (Activity) ref.get();

                // Tracked activities may already be collected; those are skipped.
                if (activity != null) {
                    activity.recreate();
                }
            }
        }

        return true;
    }
}
