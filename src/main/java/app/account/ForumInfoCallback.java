/*
 * Turns a forum info API response into a forum object and an optional rebranding config, and
 * passes both to a listener. Parsing runs only for a successful response that has data. Otherwise
 * the listener still receives null for both values. When rebranding data carries a color, that
 * color replaces the forum's own color and is also written to the default preferences.
 */
package app.account;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.util.JsonPrefs;
import app.util.StringUtils;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

import org.json.JSONObject;

/**
 * Callback invoked when forum info is received.
 */
public class ForumInfoCallback implements DeleteResultCallback {

    /**
     * Provides the context for preference writes; it is read only when a rebranding config is
     * parsed.
     */
    public final SsoRequestContext requestContext;

    /**
     * Must also implement ForumConfigListener, because the result is delivered through that cast.
     */
    public final SsoRequestContext.Callback2 callback;

    public ForumInfoCallback(SsoRequestContext requestContext, SsoRequestContext.Callback2 callback) {
        this.requestContext = requestContext;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResponse response) {
        // With no callback the method returns before any parsing or preference writes.
        if (callback == null) return;
        // Parse forum info from response
        MelvodexForum forum = null;
        RebrandingConfig brandingConfig = null;
        // If the response is null, unsuccessful or has no data, forum and brandingConfig both stay
        // null.
        if (response != null && response.data != null && response.success) {
            JSONObject data = response.data;
            forum = new MelvodexForum();
            // An exception stops the remaining setters, but the partly filled forum is still
            // delivered.
            try {
                JsonPrefs jsonPrefs = new JsonPrefs(data);
                forum.setId(jsonPrefs.getInteger("forum_id", 0));
                forum.setName(jsonPrefs.getString("forum_name", ""));
                forum.setDescription(jsonPrefs.getString("forum_description", ""));
                forum.setIconUrl(jsonPrefs.getString("forum_logo", ""));
                forum.setFeed(jsonPrefs.getBooleanOrDefault("feed", Boolean.FALSE));
                forum.setCms_url(jsonPrefs.getString("cms_url", ""));
                forum.setExt(jsonPrefs.getString("ext", ""));
                forum.setFolder(jsonPrefs.getString("mobiquo_dir", ""));
                forum.setUrl(jsonPrefs.getString("url", ""));
                forum.setMelvodexUserCount(jsonPrefs.getInteger("melvodex_user_count", 0));
                // A response without site_type gives site type 1.
                forum.setSiteType(jsonPrefs.getInteger("site_type", 1));
                // Ads are parsed with the forum id set a few lines above, so that setter must come
                // first.
                forum.setForumAdList(AppUtils.parseForumAds(jsonPrefs.getJsonObject("ads"), forum.getId(), false, true));

                forum.setPiwikId(jsonPrefs.getString("piwik_id",""));
                forum.setChatOption(jsonPrefs.getInteger("chat_option", JsonPrefs.defaultInt));
                forum.setIgnoreStr(jsonPrefs.getString("ignore_path",""));
                // The type and version setters run only when the type key is present, so an absent
                // key leaves both as the new object's defaults.
                if (jsonPrefs.json != null && jsonPrefs.json.has("type")) {
                    forum.setType(jsonPrefs.getString("type",""));
                    forum.setVersion(jsonPrefs.getString("type",""));
                }
                forum.setColor(jsonPrefs.getString("color",""));
            } catch (Exception e) {
            }

            // Get rebranding configuration from forum info
            brandingConfig = RebrandingConfig.parse(data);
            // RebrandingConfig.parse runs whenever the response was successful, so a config may
            // exist even if forum parsing stopped early.
            if (brandingConfig != null) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requestContext.context).edit();
                // A byo color such as "ff8800" becomes "#ff8800" on the forum and replaces the
                // color set from the color key.
                if (!StringUtils.isEmptyString(brandingConfig.getByoColor())) {
                    if (!brandingConfig.getByoColor().startsWith("#")) {
                        forum.setColor("#" +  brandingConfig.getByoColor());
                    } else {
                        forum.setColor(brandingConfig.getByoColor());
                    }
                    // Save themeColor
                    editor.putString("prefernece.debug.byo.colorstyle_value", brandingConfig.getByoColor());
                }
                // The editor is applied even when nothing was put into it.
                editor.apply();
            }
        }
        // Send forum info to callback
        ((ForumConfigListener) callback).onConfigLoaded(forum, brandingConfig);
    }
}
