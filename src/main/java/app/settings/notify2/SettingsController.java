package app.settings.notify2;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the notification settings that NotificationSettingsFragment stores.
 */
public final class SettingsController {

    /** The vibrate choice stored under "melvodex_vibrate_when2"; 1 (the default) means no vibration. */
    public static int getVibrateMode(Context context) {
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("melvodex_vibrate_when2", "1"));
    }
}
