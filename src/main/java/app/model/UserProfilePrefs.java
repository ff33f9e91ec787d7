/*
 * Reads and writes profile values in the default shared preferences: following and follower
 * counts, avatar URL, gender and birthday. One shared instance exists through Holder. Each
 * getInstance call replaces its context with the application context, and every accessor needs
 * that context set first. A birthday is stored in the "nnnn-nn-nn" layout and is also sent to the
 * server through ProfileUpdater.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.account.ProfileUpdater;
import app.util.DateUtils;
import app.util.StringUtils;

import java.util.HashMap;

/**
 * 用来读写个人中心方面的数据
 * 关注数量
 * 粉丝数量
 * 头像图片url
 * 性别
 * 生日
 */

public class UserProfilePrefs {

    /**
     * Null until getInstance or init has run; every accessor passes it to PreferenceManager.
     */
    public Context context;

    private UserProfilePrefs() {
    }

    /**
     * Always returns the same instance, overwriting its context with the application context of
     * ctx.
     */
    public static UserProfilePrefs getInstance(Context ctx) {
        UserProfilePrefs ret = Holder.INSTANCE;
        ret.context = ctx.getApplicationContext();
        return ret;
    }

    /******************************** 关注数量、粉丝数量 ************************************/

    public int getFollowingCount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("melvodex_following_count", 0);
    }

    /**
     * Negative counts are stored as 0; for example, -3 saves 0.
     */
    public void setFollowingCount(int count) {
        if (count < 0) {
            count = 0;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putInt("melvodex_following_count", count).apply();
    }

    public int getFollowerCount() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt("melvodex_follower_count", 0);
    }

    /**
     * Follows the same clamping as setFollowingCount.
     */
    public void setFollowerCount(int count) {
        if (count < 0) {
            count = 0;
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putInt("melvodex_follower_count", count).apply();
    }

    /******************************** 头像图片相关 ************************************/

    public String getAvatarUrl() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String ret = pref.getString("melvodex_avatar", "");
        // If the primary key is empty, it falls back to the secondary avatar key.
        if (StringUtils.isEmptyString(ret)) {
            ret = pref.getString("melvodex_avatar_url", "");
        }
        return ret;
    }

    /**
     * Writes both avatar keys, so either read path in getAvatarUrl returns the new URL.
     */
    public void setAvatar(String avatarUrl) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("melvodex_avatar_url", avatarUrl);
        editor.putString("melvodex_avatar", avatarUrl);
        editor.apply();
    }

    /******************************** 性别 ************************************/

    public String getGender() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("melvodex_gender", "");
    }

    /******************************** 生日 ************************************/

    public String getBirthday() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString("melvodex_birthday", "");
    }

    /**
     * Updates only when the stored birthday does not split into three components, so a complete
     * stored date is never overwritten here.
     */
    public void checkAndUpdateBirthday(String value, String format) {
        final String formatLabel = "nnnn-nn-nn";
        final String birthday = getBirthday();
        // Get components of the date
        String[] components = DateUtils.splitDate(formatLabel, birthday);
        // Stored birthday is already complete
        if (components != null && components.length == 3) {
            return;
        }
        updateBirthday(value, format);
    }

    /**
     * Empty value does nothing. An empty format is treated as "nnnn-nn-nn", and then the value is
     * stored as given.
     */
    public void updateBirthday(String value, String format) {
        final String formatLabel = "nnnn-nn-nn";
        if (StringUtils.isEmptyString(value))
            return;
        if (StringUtils.isEmptyString(format))
            format = formatLabel;

        // Parse value using correct format
        String parsedValue = value;
        // The comparison ignores case. In another format, the value must split into exactly three
        // parts or nothing is saved or sent.
        if (!format.equalsIgnoreCase(formatLabel)) {
            String[] components = DateUtils.splitDate(format, value);
            if (components == null || components.length != 3) {
                return;
            }
            // Integer.valueOf throws NumberFormatException if a component is not numeric, before
            // anything is stored.
            parsedValue = DateUtils.formatDate(formatLabel, Integer.valueOf(components[0]), Integer.valueOf(components[1]), Integer.valueOf(components[2]));
        }

        // Update preferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The normalized value is stored locally, while the server receives value in its original
        // format.
        pref.edit().putString("melvodex_birthday", parsedValue).apply();
        ProfileUpdater updater = new ProfileUpdater(context);
        HashMap<String , String> profileMap = new HashMap<>();
        profileMap.put("birthday" , value);
        // Passes null as the second argument of updateProfile.
        updater.updateProfile(profileMap , null);
    }

    /**
     * INSTANCE is created when Holder is first used, with a null context until getInstance assigns
     * one.
     */
    public static class Holder {
        public static UserProfilePrefs INSTANCE = new UserProfilePrefs();
    }

    /**
     * Sets the context of the shared instance, for callers that then read Holder.INSTANCE.
     */
    public static void init(Context ctx) {
        getInstance(ctx);
    }
}
