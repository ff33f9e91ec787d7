/*
 * Stores app settings, per-user flags and timestamps in the default SharedPreferences, plus a
 * helper for the separate private "per_prefs" file. The class keeps no state of its own: readers
 * and writers meet only through key strings, so a key changed on one side must change on the
 * other. Unfollowed users live in one string of comma-terminated entries that is searched by
 * substring. Most writes use apply, which returns before the disk write; saveTimestamp uses
 * commit. getDraftSubject, getDraftContent and getCollapseKey only build key names.
 */
package app.cache2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import app.text.StringHelper;
import app.util.StringUtils;

public final class PrefsUtil {

    // FORUM
    public static String getUserAgent(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.useragent", "0");
    }

    /**
     * Looks for the id form "tk-<id>," first; when that form is empty or not found, it looks for
     * the "<name>-<url>," form, so a user marked either way can be found.
     */
    public static boolean isUserUnfollowed(Context context, String userId, String userName, String url) {
        StringBuilder key = new StringBuilder();
        StringBuilder keyNew = new StringBuilder();
        try {
            // A non-numeric userId makes Integer.valueOf throw before anything is appended, so the
            // catch leaves key empty and only the name form is tried; "0" or a negative id is
            // skipped the same way.
            if (StringUtils.isNotEmpty(userId) && Integer.valueOf(userId) > 0) {
                key.append("tk-").append(userId).append(",");
            }
        } catch (Exception e) {
        }

        try {
            keyNew.append(userName).append("-").append(url).append(",");
        } catch (Exception e) {
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String users = preferences.getString("unfollowed_users", "");
        boolean isUnfollowed = false;
        if (key.length() > 0 && users.contains(key.toString())) {
            isUnfollowed = true;
        } else {
            if (users.contains(keyNew.toString()))
                isUnfollowed = true;
        }

        return isUnfollowed;
    }

    /**
     * Adds one entry: the id form when userId parses to a positive number, otherwise the name
     * form. An entry stored by id is found later only when the check passes the same id.
     */
    public static void markUserUnfollowed(Context context, String userId, String userName, String url) {
        StringBuilder key = new StringBuilder();
        try {
            if (StringUtils.isNotEmpty(userId) && Integer.valueOf(userId) > 0) {
                key.append("tk-").append(userId).append(",");
            } else {
                key.append(userName).append("-").append(url).append(",");
            }
        } catch (Exception e) {
            // Reached when userId does not parse; with a null name or url nothing is stored,
            // otherwise the name form is built through StringHelper.
            if (userName == null || url == null) {
                return;
            }
            StringHelper.appendFourStringsVoid(key, userName, "-", url, ",");
        }

        String users = PreferenceManager.getDefaultSharedPreferences(context).getString("unfollowed_users", "");
        // Skips the write when the entry is already a substring of the list, so repeated calls do
        // not grow it.
        if (!users.contains(key.toString())) {
            StringBuilder sb = StringHelper.newBuilderFromString(users);
            sb.append(key.toString());
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("unfollowed_users", sb.toString()).apply();
        }
    }

    public static boolean isContactsShared(Context context, String userId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The id is appended with no separator, e.g. "9" gives "already_share_contacts9";
        // hasSharedToContacts reads this same key, so a forum id and a user id with equal text
        // share one flag.
        return preferences.getBoolean("already_share_contacts" + userId, false);
    }

    public static int getKinNewTopicCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("Kin_start_new_topic_count", 0);
    }

    public static int getKinLikePostCount(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("Kin_like_post_count", 0);
    }

    public static boolean isPromptDue(Context context, String key) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long last_due = preferences.getLong(key, 0);
        // Due when nothing was saved (0), when more than 30 days passed, or when the saved time
        // lies ahead of now. 30L keeps the product in long: 2,592,000,000 exceeds int's
        // 2,147,483,647 and would wrap as int.
        return last_due == 0 ||
                (System.currentTimeMillis() - last_due > 30L * 24 * 3600 * 1000) ||
                System.currentTimeMillis() < last_due; // handle if user adjust phone clock
    }

    public static void saveTimestamp(Context context, String key) {
        // Pairs with isPromptDue on the same key; commit returns only after the write, unlike
        // apply.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, System.currentTimeMillis()).commit();
    }

    // MESSAGE
    public static String getDraftSubject(String keyName) {
        // Example: "inbox" gives "inbox|draft_subject"; no preferences are read or written.
        return keyName + "|draft_subject";
    }

    public static String getDraftContent(String keyName) {
        return keyName + "|draft_content";
    }

    // TOPIC
    public static String getJumpUnreadPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.jumpunread", "1");
    }

    public static void saveAcceptVersion(Context context, int version) {
        // Goes to the per_prefs file, so readers must use getPerPrefs rather than the default
        // preferences.
        getPerPrefs(context).edit().putInt("tk_last_accept_version", version).apply();
    }

    // Setting
    public static String getFontSize(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("settings_fontsize", "0");
    }

    public static boolean getBooleanPref(Context context, String pref, boolean defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(pref, defValue);
    }

    public static boolean getBooleanPrefOrTrue(Context context, String pref) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(pref, true);
    }

    public static void setBooleanPref(Context context, boolean val, String pref) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(pref, val).apply();
    }

    public static boolean is24HourFormat(Context context) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // When this flag is set, the stored time-format choice wins (false if unset);
            // otherwise the system's 24-hour setting is used.
            boolean isDefault = preferences.getBoolean("prefernece.default", false);
            if (isDefault) {
                return preferences.getBoolean("prefernece.timeformat", false);
            } else {
                return DateFormat.is24HourFormat(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getDismissedBlogIds(Context context, String tid) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("trigger_dismiss_related_blog_discuissions_blog_ids_prefix" + "-" + tid, "");
    }

    public static void appendDismissedBlogId(Context context, String tid, String blogId) {
        String key = "trigger_dismiss_related_blog_discuissions_blog_ids_prefix" + "-" + tid;
        String ids = getDismissedBlogIds(context, tid);
        // Each id gets a leading dash: for tid "7", adding "12" then "5" stores "-12" and then
        // "-12-5".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, ids + "-" + blogId).apply();
    }

    public static void saveLastVisitTab(Context context, String tabName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_home_last_visit_tab", tabName).apply();
    }


    public static String getCollapseKey(int rid) {
        // Example: rid 3 gives "collapse_3".
        return "collapse_" + rid;
    }

    public static void setCollapsed(Context context, int rid, boolean collapsed) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (collapsed) {
            editor.putBoolean(PrefsUtil.getCollapseKey(rid), true);
        } else {
            // Expanding removes the key instead of writing false, so setCollapsed never stores
            // false.
            editor.remove(PrefsUtil.getCollapseKey(rid));
        }
        editor.apply();
    }

    public static boolean hasCollapseState(Context context, int rid) {
        // Tests presence, not value; since setCollapsed only writes true, presence means last set
        // collapsed.
        return PreferenceManager.getDefaultSharedPreferences(context).contains(PrefsUtil.getCollapseKey(rid));
    }

    public static SharedPreferences getPerPrefs(Context context) {
        return context.getSharedPreferences("per_prefs", Context.MODE_PRIVATE);
    }

    public static void clearLastPurchaseTime(Context context){
        // Hands a fresh editor and the purchase-time key to StringHelper.putCurrentTime; what is
        // written, and whether it is saved, is decided there.
        StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(context).edit(), "last_purchase_vip_timemills");
    }


    public static boolean isFirstTopicStarted(Context context, String userId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("already_start_first_topic" + userId, false);
    }

    /** The home tab the sign-in names (tab_feed, tab_notification, tab_me, tab_home); tab_feed when none. */
    public static void setDefaultTab(Context context, String tabName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_home_default_tab", tabName).apply();
    }

    public static String getDefaultTab(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("app_home_default_tab", "tab_feed");
    }

    /** Whether the forum's invite to contacts was opened (ForumLinkHelper records it). */
    public static boolean hasSharedToContacts(Context context, String forumId) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("already_share_contacts" + forumId, false);
    }
}
