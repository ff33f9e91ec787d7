/*
 * Syncs a user's push-notification settings for the top cached forum. loadPushSettings fetches the
 * settings JSON and, in the callback's parse step, copies each flag that is present into the
 * push-settings preferences under keys built from the forum id. updatePushSetting sends a single
 * option change and ignores the reply. The forum id is fixed at construction, and both methods
 * send nothing when the user id is empty.
 */
package app.forum.tasks;

import android.content.Context;
import android.content.SharedPreferences;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.util.JsonPrefs;
import app.util.StringUtils;
import app.forum.follow.ForumHelper;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;

public class PushSettingsManager{

    public PushSettingsManager(Context context){
        // The application context is kept rather than the one passed in, so the manager is not
        // tied to an activity's lifecycle.
        this.context = context.getApplicationContext();
        // Read once; a later change of the top forum does not affect this instance.
        forumId = ForumCache.InstanceHolder.INSTANCE.getTopForum(context).getId();
    }

    public Context context;
    public int forumId;


    public void loadPushSettings(String userId) {
        if (StringUtils.isEmptyString(userId)) return;

        // The string is parsed to an int before being appended as aid, so its leading zeros do not
        // appear in the URL.
        int appId = Integer.valueOf("00000");
        // The aid and uid parameters are appended with "&" after the built URL; for example, user
        // id 42 adds "&uid=42".
        String url = new StringBuilder(AppUtils.buildUrl(context,
                "https://api.forumhub.example/api/user/byo_push_settings/get"))
                .append("&aid=").append(appId).append("&uid=").append(userId).toString();

        HttpRequestHelper.Callback2 callback = new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {
                // All the work happens in parse; this only receives the Boolean that parse
                // returned.
                Boolean updated = (Boolean) result;
            }

            @Override
            public Object parse(Object result) {
                // Returns true only when the response is valid and the settings were written, and
                // false otherwise.
                ApiResponse resp = ApiResponse.parse(result);
                if (ApiResponse.isValid(resp)) {
                    // optJSONObject yields null when "settings" is missing, which is why every
                    // check below tests settings.json for null.
                    JsonPrefs settings =
                            new JsonPrefs(resp.data.optJSONObject("settings"));

                    SharedPreferences.Editor editor =
                            ForumHelper.getPushSettingsPrefs(context).edit();

                    if (settings.json != null && settings.json.has("all")) {
                        // Only flags present in the JSON are written, so missing ones keep their
                        // stored value. Each key combines forumId with a suffix, so each forum
                        // keeps its own flags.
                        String key = StringHelper.appendIntAndString(
                                new StringBuilder(), forumId, "pushsetting_forum");
                        StringHelper.putJsonBoolean(settings, "all", true, editor, key);
                    }
                    if (settings.json != null && settings.json.has("pm")) {
                        String key = StringHelper.appendIntAndString(
                                new StringBuilder(), forumId, "pushsetting_pm");
                        StringHelper.putJsonBoolean(settings, "pm", true, editor, key);
                    }
                    if (settings.json != null && settings.json.has("thank")) {
                        String key = StringHelper.appendIntAndString(
                                new StringBuilder(), forumId, "pushsetting_like");
                        StringHelper.putJsonBoolean(settings, "thank", true, editor, key);
                    }
                    if (settings.json != null && settings.json.has("sub")) {
                        String key = StringHelper.appendIntAndString(
                                new StringBuilder(), forumId, "pushsetting_subscribed");
                        StringHelper.putJsonBoolean(settings, "sub", true, editor, key);
                    }
                    if (settings.json != null && settings.json.has("tag")) {
                        String key = StringHelper.appendIntAndString(
                                new StringBuilder(), forumId, "pushsetting_metion");
                        StringHelper.putJsonBoolean(settings, "tag", true, editor, key);
                    }
                    if (settings.json != null && settings.json.has("newtopic")) {
                        String key = StringHelper.appendIntAndString(
                                new StringBuilder(), forumId, "pushsetting_newtopic");
                        StringHelper.putJsonBoolean(settings, "newtopic", true, editor, key);
                    }
                    if (settings.json != null && settings.json.has("blog")) {
                        String key = StringHelper.appendIntAndString(
                                new StringBuilder(), forumId, "pushsetting_blog");
                        StringHelper.putJsonBoolean(settings, "blog", true, editor, key);
                    }
                    if (settings.json != null && settings.json.has("recommend")) {
                        // This key has no forum id, so one recommend flag is shared by all forums.
                        StringHelper.putJsonBoolean(settings, "recommend", true, editor,
                                "pushsetting_recommend_topic");
                    }
                    // apply saves asynchronously, so parse returns before the values reach disk;
                    // they are visible in memory at once.
                    editor.apply();
                    return true;
                }

                return false;
            }
        };

        new OkTkAjaxAction(context).getObject(url, callback);
    }


    public void updatePushSetting(String userId, String optionName,
                                         int params){
        // An empty user id or option name sends no request.
        if (StringUtils.isEmptyString(userId) || StringUtils.isEmptyString(optionName)) return;

        int appId = Integer.valueOf("00000");
        String url = new StringBuilder(AppUtils.buildUrl(context,
                "https://api.forumhub.example/api/user/byo_push_settings/update"))
                .append("&aid=").append(appId).append("&uid=").append(userId)
                .append("&").append(optionName).append("=").append(params).toString();
        // A null callback means the server's reply is not examined.
        AppUtils.requestAjaxAction(context, url, null);
    }

}
