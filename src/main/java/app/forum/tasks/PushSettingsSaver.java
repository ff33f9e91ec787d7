package app.forum.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.network.request.BlogUrlBuilder;

/**
 * Sends the account's push and notification settings to the server; the recommend-topic push
 * choice is mirrored locally.
 */
public class PushSettingsSaver {

    public Context context;

    public PushSettingsSaver(Context context) {
        this.context = context.getApplicationContext();
    }

    public void saveRecommendSetting(String userId, int status) {
        String requestUrl = BlogUrlBuilder.getPushSettingUrl(context, userId, status);
        // The request is fired without a callback, so the local preference is written whether or
        // not it succeeds.
        AppUtils.requestAjaxAction(context, requestUrl, null);

        SharedPreferences prefs = ForumHelper.getPushSettingsPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Only status 1 counts as enabled; any other value stores false.
        editor.putBoolean("pushsetting_recommend_topic", status == 1);
        editor.apply();
    }

    /** Sends one notification setting of the account, key set to value (1 on, 0 off). */
    public void updateSetting(String key, int value) {
        AppUtils.requestAjaxAction(context, BlogUrlBuilder.buildSettingUrl(context, key, value), null);
    }
}
