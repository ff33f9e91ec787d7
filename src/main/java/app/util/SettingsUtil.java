/*
 * Reads display and download settings from the default shared preferences and from the package
 * info. The color-style flag is cached in a static field on first read. isDarkMode combines that
 * flag with the system night-mode setting and a ThemedContext override.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import app.cache2.PrefsUtil;
import app.base.common.ui.ThemedContext;

public class SettingsUtil {
    /**
     * Filled by the first isColorStyleSelected call and never cleared in this class, so later
     * changes to that preference are not picked up from here.
     */
    public static Boolean darkStyleCache;
    public static final String DEFAULT_DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Returns an empty string when the context is null or the package lookup throws.
     */
    public static String getVersionName(Context context) {
        if (context == null)
            return "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception ignore) {
            return "";
        }
    }

    public static Boolean isColorStyleSelected(Context context) {
        if (darkStyleCache != null)
            return darkStyleCache;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        darkStyleCache = sharedPreferences.getBoolean("prefernece.colorstyle_select", false);
        return darkStyleCache;
    }

    public static String getDownloadPath(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String dir = preferences.getString("prefernece.download", DEFAULT_DOWNLOAD_DIR);
        // Example: with the default setting, this is the external storage root followed by
        // /Download.
        return new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append(dir).toString();
    }

    public static boolean isDarkMode(Context context) {
        // On Android 10 and later, when follow-system-theme is on (its default), the system flag
        // alone decides: the result is true exactly when the system night mode is NO.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean responseActivityTheme = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefernece.follow_system_theme", true);
            if (responseActivityTheme) {
                int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                return Configuration.UI_MODE_NIGHT_NO == nightModeFlags;
            }
        }
        // Otherwise, a ThemedContext with forceDark set returns true, and any other context
        // returns the inverse of the stored color-style flag.
        if (context instanceof ThemedContext && ((ThemedContext) context).forceDark) {
            return true;
        }

        return !isColorStyleSelected(context);
    }

    public static boolean isShowAvatar(Context context) {
        return PrefsUtil.getBooleanPrefOrTrue(context, "editshowavatar");
    }

    public static boolean isShowPhotoPreview(Context context) {
        return PrefsUtil.getBooleanPrefOrTrue(context, "editshowphotopreview");
    }

    /** isDarkMode is true for the light style (its flag is inverted, see above). */
    public static boolean isLightTheme(Context context) {
        return isDarkMode(context);
    }
}
