package app.forum.follow;

import com.melvodex.base.analytics.MelvodexTracker;
import com.smaato.soma.internal.requests.settings.UserSettings;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.cache.file.ForumStatusCache;
import app.cache.dir.ForumCookieStore;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.webkit.MimeTypeMap;

import app.GlideRequestManager;
import app.util.ExtraBundle;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

/**
 * Forum-wide helpers: the app events about forums and topics, the per-forum signature and push
 * settings stores, and file names and types of picked content.
 */
public final class ForumHelper {
    /** The store the signature settings screen writes ("sig_prefs"). */
    public static final String SIGNATURE_PREFS = "sig_prefs";
    /** The store of the push settings the server sent. */
    public static final String PUSH_SETTINGS_PREFS = "pushsetting_remote_cache";

    /**
     * Only static members; no instances.
     */
    private ForumHelper() {
    }

    public static SharedPreferences getSignaturePrefs(Context context) {
        return context.getSharedPreferences(SIGNATURE_PREFS, Context.MODE_PRIVATE);
    }

    /** Key of a forum's "show signature" switch. */
    public static String getSignatureSwitchKey(Object forumId) {
        // For forum id 42 the key is "42_signature_switch"; a null id gives
        // "null_signature_switch", as string concatenation writes null as "null".
        return forumId + "_signature_switch";
    }

    /** Key of a forum's signature text. */
    public static String getSignatureContentKey(Object forumId) {
        return forumId + "_signature_content";
    }

    /** Forgets a forum's signature settings (when the forum is removed). */
    public static void clearSignature(Context context, Object forumId) {
        // Both keys go in one edit; apply writes to disk in the background, but later reads of
        // these prefs already see the removal.
        getSignaturePrefs(context).edit()
                .remove(getSignatureSwitchKey(forumId))
                .remove(getSignatureContentKey(forumId))
                .apply();
    }

    public static SharedPreferences getPushSettingsPrefs(Context context) {
        return context.getSharedPreferences(PUSH_SETTINGS_PREFS, Context.MODE_PRIVATE);
    }

    /** A notification switch of the app's settings; on unless the user turned it off. */
    public static boolean getBooleanPref(Context context, String key) {
        // A key never written counts as on, so a new switch defaults to enabled.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    /** The name a picked file shows under: the provider's display name, else the path's last part. */
    public static String getFileName(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        // getLastPathSegment is null for a uri with no path, so the result can still be null.
        return name != null ? name : uri.getLastPathSegment();
    }

    /** The provider's display name of a content uri, or null. */
    public static String getDisplayName(Context context, Uri uri) {
        // File and other non-content uris are never queried; they get null here and fall back to
        // the path in getFileName.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        // try-with-resources closes the cursor on every path and skips the close when query
        // returned null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's first column is read; an empty result falls through to
                // null.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // an unreadable provider gives no name
        }
        return null;
    }

    /** The MIME type of picked content: the provider's, else the one its extension names. */
    public static String getMimeType(Context context, Uri uri) {
        // Only content uris are asked for a type; other schemes go straight to the extension.
        String type = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? context.getContentResolver().getType(uri) : null;
        if (type == null) {
            String name = getFileName(context, uri);
            // A name with no dot gives -1 and no lookup. Example: "photo.JPG" is looked up as
            // "jpg", because the map holds lower-case extensions. A name ending in "." looks up an
            // empty extension.
            int dot = name == null ? -1 : name.lastIndexOf('.');
            if (dot >= 0) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            }
        }
        return type;
    }

    // ---- app events, received by the screens' onEvent ----

    static void post(ExtraBundle event) {
        // Every event goes through the process-wide default bus; only subscribers registered at
        // the time receive it.
        EventBus.getDefault().post(event);
    }

    /** A moderation or read-state change of a topic ("...|moderate_*"), for the lists that show it. */
    public static void sendTopicEvent(String name, String topicId) {
        ExtraBundle event = new ExtraBundle(name);
        event.getExtras().put("topicid", topicId);
        post(event);
    }

    /** The forum's welcome message changed: its feed shows the new one. */
    public static void sendUpdateWelcomeMessage(Integer forumId, String welcomeMessage) {
        // An Integer argument picks this overload and an int picks the other; both post the same
        // event with the same keys.
        ExtraBundle event = new ExtraBundle("update_welcome_message");
        event.getExtras().put("forumid", forumId);
        event.getExtras().put("param_forum_welcome_message", welcomeMessage);
        post(event);
    }

    /** The followed forums changed: forum lists reload. */
    public static void sendUpdateForumList() {
        post(new ExtraBundle("com.syledor.tapatalkpro.activity|update_forum_list"));
    }

    /** The account's info was loaded: forum lists reload, and save their order when should_sync says so. */
    public static void sendAuGetInfoResult(boolean shouldSync) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|au_get_info_action_result");
        event.getExtras().put("should_sync", shouldSync);
        post(event);
    }

    /** The user left or logged out of a forum: its messages go. */
    public static void sendDelOrLogoutForum(String forumId) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|del_or_logout_forum");
        event.getExtras().put("forumid", forumId);
        post(event);
    }

    /** A group was deleted: the screens that show it drop it. */
    public static void sendModerateDeleteGroup(int forumId) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|moderate_delete_group");
        event.getExtras().put("forumid", forumId);
        post(event);
    }

    /** A group's welcome message changed: its feed shows the new one. */
    public static void sendUpdateWelcomeMessage(int forumId, String message) {
        // Same event as the Integer overload, so receivers need not tell the two apart.
        ExtraBundle event = new ExtraBundle("update_welcome_message");
        event.getExtras().put("forumid", forumId);
        event.getExtras().put("param_forum_welcome_message", message);
        post(event);
    }

    /** The camera's picture turned upright by its EXIF rotation and added to the media store; its uri. */
    public static String insertRotatedImage(Context context, java.io.File file) throws java.io.IOException {
        // decodeFile gives null for a missing or non-image file, turned into an IOException here.
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) throw new java.io.IOException("No picture at " + file);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // postRotate takes degrees, so the value is used as degrees; 0 leaves the picture as it
        // is.
        matrix.postRotate(app.forum.cache.AppUtils.readImageRotation(file).count);
        // The whole picture is redrawn through the matrix with filtering. At 90 or 270 degrees
        // width and height swap, e.g. 4000x3000 becomes 3000x4000.
        bitmap = android.graphics.Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // insertImage returns null when the store refuses the picture; that is reported as an
        // IOException.
        String uri = android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, file.getName(), null);
        if (uri == null) throw new java.io.IOException("The picture could not be stored");
        return uri;
    }

    /** The image loader tied to the context's lifecycle. */
    public static GlideRequestManager getRequestManager(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    /** The image loader tied to the view's fragment or activity. */
    public static GlideRequestManager getRequestManagerForView(View view) {
        return (GlideRequestManager) Glide.with(view);
    }

    /** Keeps the forum's status in its cache file for a day, so later requests skip get_config. */
    public static void cacheForumStatus(Context context, ForumStatus forumStatus) {
        ForumStatusCache cache = new ForumStatusCache();
        cache.forumStatus = forumStatus;
        cache.writeTime = System.currentTimeMillis();
        // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
        cache.saveForTime = 24 * 60 * 60 * 1000L;
        // The key is built from url and user name, so each account on a forum gets its own entry.
        ForumCookieStore.save(ForumCookieStore.getCacheKey(context, forumStatus.getUrl(), forumStatus.getUserName()), cache);
    }

    /** The cached status of the forum; with checkTime, only while it is fresh. */
    public static ForumStatusCache getCachedForumStatus(Context context, MelvodexForum forum, boolean checkTime) {
        // The key must be built exactly as in cacheForumStatus, or the saved entry is never found.
        String key = ForumCookieStore.getCacheKey(context, forum.getUrl(), forum.getUserName());
        return checkTime ? ForumStatusCache.getForumStatusData(key) : ForumStatusCache.getForumStatusDataIgnoreCacheTime(key);
    }

    /** Keeps a forum's config until the given time (milliseconds). */
    public static void cacheForumConfig(Context context, ForumConfig config, long expireTime) {
        // The stored pair is [config, expireTime]; expireTime is an absolute time, not a duration.
        ForumCookieStore.save(ForumCookieStore.getForumCacheDir(context, config.getFid()) + "/config", new Object[]{config, expireTime});
    }

    /** The forum's cached config, or null when none is kept or it has expired. */
    public static ForumConfig getCachedForumConfig(Context context, MelvodexForum forum) {
        Object cached = ForumCookieStore.read(ForumCookieStore.getForumCacheDir(context, forum.getId()) + "/config");
        // A missing entry or any other stored object gives null. An expire time equal to now
        // already counts as expired.
        if (cached instanceof Object[] && (Long) ((Object[]) cached)[1] > System.currentTimeMillis()) {
            return (ForumConfig) ((Object[]) cached)[0];
        }
        return null;
    }

    /** Starts the app's event tracker at start-up; the ad SDKs get the user settings as given, with no targeting. */
    public static void initAnalytics(Context context, UserSettings userSettings) {
        MelvodexTracker.getInstance();
    }

    /** The user is inactive on the forum: the screens that show it hear so. */
    public static void sendUserInactive(int forumId) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|forum_user_inactive");
        event.getExtras().put("forumid", forumId);
        post(event);
    }

    /** A feed card's cached data key: the key itself for the home feed, or suffixed with a forum id. */
    /** A file of the app's, shared through its FileProvider, as a content URI's text. */
    public static String getFileUriString(Context context, java.io.File file) throws java.io.IOException {
        // The authority must equal the provider's declared authority. getCanonicalFile resolves
        // links and ".." and may throw an IOException. getUriForFile rejects files outside the
        // provider's configured paths.
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",
                file.getCanonicalFile()).toString();
    }

    public static String getCacheKey(String key) {
        // The home feed's key is used unchanged.
        return key;
    }

    public static String getForumCacheKey(String key, String forumId) {
        // Key "feed" and forum "42" give "feed_42"; a null forum id gives "feed_null".
        return key + "_" + forumId;
    }

    /** Drops a feed card's cached data, so the card is fetched anew. */
    public static void deleteCache(Context context, String key) {
        // The result of delete is ignored, so a missing file is no error.
        new java.io.File(app.cache.dir.ForumCookieStore.getCachePath(context), key).delete();
    }

    /** The user logged in to a forum: the screens that show its login state refresh. */
    public static void sendLoginModeRequest(int forumId) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|update_forum_login_status");
        // This event uses the key "melvodex_forumid", not "forumid"; receivers must read that key.
        event.getExtras().put("melvodex_forumid", forumId);
        post(event);
    }

    /** Records that a screen came into view (a tab when asked) as an analytics event. */
    public static void runBackgroundAction(String screen, boolean tab) {
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("Screen", screen);
        // The params map holds strings, so the flag goes out as "true" or "false".
        params.put("Tab", String.valueOf(tab));
        MelvodexTracker.getInstance().logEventWithParams("Screen View", params);
    }

    /** Records that a forum's screen came into view (a further page of it when asked) as an analytics event. */
    public static void runInBackground(String screen, com.melvodex.base.forum.ForumStatus forumStatus, boolean page) {
        // page travels as the event's Tab value.
        runBackgroundAction(screen, page);
    }

    /** What an upload needs to know of picked content: its uri, path, name, type and size. */
    public static com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo getUploadFileInfo(Context context, Uri uri) {
        com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo info = new com.syledor.tapatalkpro.activity.forum.newtopic.UploadFileInfo();
        info.uri = uri;
        info.path = uri.getPath();
        String name = getFileName(context, uri);
        info.fileName = name == null ? "" : name;
        String type = getMimeType(context, uri);
        info.mimeType = type == null ? "*/*" : type;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // A provider with no row or no size leaves size unset.
                    info.size = cursor.getLong(0);
                }
            } catch (RuntimeException e) {
                // an unreadable provider gives no size
            }
        } else if (info.path != null) {
            // File.length gives 0 for a missing or unreadable file.
            info.size = new java.io.File(info.path).length();
        }
        return info;
    }

    /** A cached private message changed: type 0 removes it from the lists, others update its read state. */
    public static void sendUpdateMessageList(com.melvodex.base.cache.dao.entity.Message message, int updateType) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|update_message_list");
        event.getExtras().put("message", message);
        event.getExtras().put("message_list_update_type", updateType);
        post(event);
    }

    /** Logs an event of a forum screen, with the forum's id. */
    public static void trackForumEvent(String eventName, ForumStatus forumStatus, boolean withForum) {
        // The forum param is null unless withForum is set and a status is given.
        MelvodexTracker.getInstance().logEventWithParam(eventName, "forum", withForum && forumStatus != null ? forumStatus.getId() : null);
    }

    /** A subforum was subscribed (0), unsubscribed (1) or changed (2): the lists that show it update. */
    public static void sendUpdateSubforum(String forumId, String subforumId, int action) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|update_subforum");
        event.getExtras().put("forumid", forumId);
        event.getExtras().put("subforumid", subforumId);
        event.getExtras().put("action", action);
        post(event);
    }

    /** The file path behind a content uri, or null when the provider gives none. */
    public static String resolveFilePath(Context context, Uri uri) {
        // The "_data" column is not offered by every provider. A provider that throws or gives no
        // row ends in null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // a provider without the column gives no path
        }
        return null;
    }

    /** Tells the open screens that the user has just become VIP. */
    public static void sendVipPurchaseSuccess() {
        app.forum.cache.AppUtils.postEvent(new ExtraBundle("purchase_vip_successfully"));
    }

    /** The unread private message count the inbox last reported, kept for the message badges. */
    public static void updateUnreadPmCount(int count) {
        // Written to the default prefs under "pm_unread_count"; apply saves in the background.
        android.preference.PreferenceManager.getDefaultSharedPreferences(com.syledor.tapatalkpro.MelvodexApp.instance)
                .edit().putInt("pm_unread_count", count).apply();
    }

    /** A subforum list fetch for the forum is over: the compose pickers go on or say why not. */
    public static void sendForumInThreadResult(Integer forumId, boolean success, String errorMessage) {
        ExtraBundle event = new ExtraBundle("event_name_get_forum_in_thread_success");
        // The forum id goes under "melvodex_forumid", and the error message may be null on
        // success.
        event.getExtras().put("melvodex_forumid", forumId);
        event.getExtras().put("is_success", success);
        event.getExtras().put("err_msg", errorMessage);
        post(event);
    }

    /** A subforum list changed: the browse lists of the other kind (all or subscribed) take it. */
    public static void sendUpdateSubforumList(java.util.ArrayList<com.melvodex.base.cache.dao.entity.Subforum> list, boolean isFromAll) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|update_subforum_list");
        event.getExtras().put("data_list", list);
        event.getExtras().put("is_from_all", isFromAll);
        post(event);
    }

    /** The forum's categories, from the cache or the server. */
    public static void sendCategorySubforum(java.util.ArrayList<com.melvodex.base.cache.dao.entity.Subforum> list, String forumId, boolean fromCache) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|get_category_subforum");
        event.getExtras().put("melvodex_forumid", forumId);
        event.getExtras().put("data_list", list);
        post(event);
    }

    /** The forum's subforum list as get_forum returned it. */
    public static void sendGetForum(MelvodexForum forum, java.util.ArrayList<com.melvodex.base.cache.dao.entity.Subforum> list) {
        ExtraBundle event = new ExtraBundle("com.syledor.tapatalkpro.activity|get_forum");
        event.getExtras().put("data_list", list);
        // Always false from this method.
        event.getExtras().put("isparseeor", Boolean.FALSE);
        event.getExtras().put("melvodex_forumid", forum.getId());
        post(event);
    }

    /** The moderator's action on a profile of the given identity: approve an unapproved user, lift a ban. */
    public static String getStatusLabel(Context context, String identity) {
        // Comparing from the constant side keeps a null identity from throwing; null comes back as
        // null, and any other identity is returned unchanged.
        if ("unapproved".equals(identity)) {
            return context.getString(com.syledor.tapatalkpro.activity.R.string.ForumMenuAdapter_topic_menu_approve);
        }
        if ("banned".equals(identity)) {
            return context.getString(com.syledor.tapatalkpro.activity.R.string.profiles_lift_dialog_lift_ban);
        }
        return identity;
    }
}
