package app.network.request;

import android.content.Context;
import android.net.Uri;

import app.forum.cache.AppUtils;

/**
 * Builds the GET URLs of the vendor's API: each names its endpoint and parameters, and
 * AppUtils.buildUrl adds the app, device and session parameters (au_id and token).
 */
public class BlogUrlBuilder {

    public static final String API = "https://apis.forumhub.example";

    private static String signed(Context context, String path, String... params) {
        StringBuilder url = new StringBuilder(API).append(path);
        // Params come as name and value pairs, and an odd last name is dropped: ("fid", "7",
        // "page", "2") gives ?fid=7&page=2.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // The first pair opens the query with ? and later ones use &. Only values are encoded,
            // and a null value goes as empty.
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(params[i]).append('=')
                    .append(Uri.encode(params[i + 1] == null ? "" : params[i + 1]));
        }
        return AppUtils.buildUrl(context, url.toString());
    }

    private static String flag(boolean value) {
        // Booleans go as 1 or 0.
        return value ? "1" : "0";
    }

    /** The account's info, with the parts asked for. */
    public static String buildUserInfoUrl(Context context, int auId, boolean profile, boolean allAccount,
                                          boolean accountList, boolean ads, boolean settings) {
        return signed(context, "/api/user/info/", "target_au_id", String.valueOf(auId), "profile", flag(profile),
                "all_account", flag(allAccount), "account_list", flag(accountList), "ads", flag(ads), "settings", flag(settings));
    }

    public static String buildAccountInfoUrl(Context context, int auId, boolean profile, boolean allAccount,
                                             boolean accountList, boolean ads, boolean settings) {
        // Same URL as buildUserInfoUrl.
        return buildUserInfoUrl(context, auId, profile, allAccount, accountList, ads, settings);
    }

    /** The directory's info on forums, ids separated by commas. */
    public static String buildForumUrl(Context context, String forumIds, int withAds) {
        // forumIds is encoded whole, so "3,5" goes as 3%2C5.
        return signed(context, "/api/forum/list", "fids", forumIds, "ads", String.valueOf(withAds));
    }

    /** Previews (first post, images) of a forum's topics, ids separated by commas. */
    public static String buildTopicPreviewUrl(Context context, int forumId, String topicIds) {
        return signed(context, "/api/topic/preview", "fid", String.valueOf(forumId), "tids", topicIds);
    }

    public static String buildTopicListUrl(Context context, int forumId, String topicIds) {
        // Same URL as buildTopicPreviewUrl.
        return buildTopicPreviewUrl(context, forumId, topicIds);
    }

    /** A page of a forum's trending topics, as of the timestamp. */
    public static String getTopicListUrl(Context context, int forumId, int page, long timestamp) {
        return signed(context, "/api/getTrending", "fid", String.valueOf(forumId), "page", String.valueOf(page),
                "timestamp", String.valueOf(timestamp));
    }

    /** One feed item. */
    public static String buildFeedUrl(Context context, String feedId) {
        return signed(context, "/api/feed/list", "feed_id", feedId);
    }

    /**
     * The people a user follows in a forum (fid, uid), seen by myUid, a page at a time; with
     * groups, the forums the signed-in account follows people in.
     */
    public static String buildUrl(Context context, int forumId, int userId, int myUserId, int page, int perPage, boolean groups) {
        // With groups, forumId, userId and myUserId are left out; only group, page and perpage go.
        return groups ? signed(context, "/api/user/following/list", "group", "1", "page", String.valueOf(page),
                "perpage", String.valueOf(perPage))
                : signed(context, "/api/user/following/list", "fid", String.valueOf(forumId), "uid", String.valueOf(userId),
                "my_uid", String.valueOf(myUserId), "page", String.valueOf(page), "perpage", String.valueOf(perPage));
    }

    /** One account setting set to a value. */
    public static String buildSettingUrl(Context context, String key, int value) {
        return signed(context, "/api/user/settings/add", "key", key, "value", String.valueOf(value));
    }

    public static String buildUrl(Context context, String key, int value) {
        // Same URL as buildSettingUrl.
        return buildSettingUrl(context, key, value);
    }

    public static String build(Context context, String key, int value) {
        // Same URL as buildSettingUrl.
        return buildSettingUrl(context, key, value);
    }

    /** Whether recommended topics of a forum user are pushed. */
    public static String getPushSettingUrl(Context context, String userId, int status) {
        return signed(context, "/api/user/push_settings/update", "uid", userId, "recommend", String.valueOf(status));
    }

    /** Follows a subforum of a forum. */
    public static String buildSubscribeUrl(Context context, Integer forumId, String subforumId, String name,
                                           boolean subOnly, int subscribe) {
        // forumId goes through String.valueOf, so a null id is sent as the text null.
        return signed(context, "/api/user/sub_forum/add", "fid", String.valueOf(forumId), "sfid", subforumId,
                "name", name, "sub_only", flag(subOnly), "subscribe", String.valueOf(subscribe));
    }

    public static String buildSubscribeForumUrl(Context context, Integer forumId, String subforumId, String name,
                                                boolean subOnly, int subscribe) {
        // Same URL as buildSubscribeUrl.
        return buildSubscribeUrl(context, forumId, subforumId, name, subOnly, subscribe);
    }

    /** Records that a forum user shared something. */
    public static String buildShareUrl(Context context, String forumId, String userId, String userName) {
        return signed(context, "/api/share/log", "fid", forumId, "uid", userId, "username", userName);
    }

    /** Records a session in a forum: logged in or not, started or ended, opened from a push. */
    public static String buildSessionUrl(Context context, String forumId, String loginFlag, String userId,
                                         String userName, String start, String push) {
        // Every value is sent as given, and a null one as an empty value.
        return signed(context, "/api/session/log", "fid", forumId, "login", loginFlag, "uid", userId,
                "username", userName, "start", start, "push", push);
    }
}
