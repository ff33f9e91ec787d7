package app.forum.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.network.request.BlogUrlBuilder;
import app.status.PushSettingsModel;
import app.util.StringUtils;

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

    /** Sends a forum user's collected push switches (nothing when there are none or no user). */
    public void saveSettings(int forumId, String userId, PushSettingsModel settings) {
        if (settings == null || StringUtils.isEmptyString(userId)) return;
        String url = AppUtils.buildUrl(context, "https://api.forumhub.example/api/user/byo_push_settings/update")
                + "&aid=" + Integer.valueOf("00000") + "&uid=" + userId + "&all=" + settings.a + "&pm=" + settings.b
                + "&sub=" + settings.c + "&thank=" + settings.d + "&quote=" + settings.e + "&tag=" + settings.f
                + "&newtopic=" + settings.g + "&blog=" + settings.h;
        AppUtils.requestAjaxAction(context, url, null);
    }

    /** Sends one notification setting of the account, key set to value (1 on, 0 off). */
    public void updateSetting(String key, int value) {
        AppUtils.requestAjaxAction(context, BlogUrlBuilder.buildSettingUrl(context, key, value), null);
    }
}
