package app.settings.notify2;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the notification settings that NotificationSettingsFragment stores.
 */
public final class SettingsController {

    /** The vibrate choice stored under "melvodex_vibrate_when2"; 1 (the default) means no vibration. */
    public static int getVibrateMode(Context context) {
        // The list preference stores a string, so it is parsed; a value that isn't a number throws
        // NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("melvodex_vibrate_when2", "1"));
    }

    /** The sound switch stored under "melvodex_sound" (on by default); off mutes notifications. */
    public static boolean isSoundMuted(Context context) {
        // A missing key counts as sound on, so the result is false until the user turns sound off.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("melvodex_sound", true);
    }
}
