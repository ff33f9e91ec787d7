/*
 * Holds a context and one of two listeners for forum start-up work, and parses the forum-initiate
 * JSON into ForumInitiateData. Parsing reads the unread notification count and several forum_info
 * flags, each with a default. It then copies type and version from the parsed forum onto the
 * cached top forum when their ids match, and writes that forum back to ForumCache.
 * ForumInitiateCallback reports through listener and NotificationCallback through panelListener,
 * so the constructor used decides which callback can deliver.
 */
package app.blog.request;

import android.content.Context;

import app.forum.cache.ForumCache;
import app.forum.parse.ForumJsonParser;
import app.util.JsonPrefs;

import com.syledor.tapatalkpro.bean.ForumInitiateData;
import com.melvodex.base.model.MelvodexForum;

import org.json.JSONObject;

public class ForumInitiator {

    public Context context;
    public InitiateListener listener;
    public PanelListener panelListener;

    public ForumInitiator(Context context, InitiateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Missing keys fall back to defaults: tt_invite, is_owner and adult to false, r_link and
     * welcome_message_enable to true, and welcome_message to an empty string.
     */
    public static ForumInitiateData parseForumInitiateData(ForumInitiator initiator, JSONObject responseJson, String forumId) throws Exception {
        ForumInitiateData newForum = new ForumInitiateData();
        JsonPrefs prefs = new JsonPrefs(responseJson);
        int count = prefs.getInteger("unread_notification_count", JsonPrefs.defaultInt);
        JSONObject roomInfoJson = prefs.getJsonObject("room_info");
        new JsonPrefs(roomInfoJson).getString("user_status", "");
        JSONObject forumInfoJson = prefs.getJsonObject("forum_info");
        String key = "tt_invite";
        boolean ttInvite = new JsonPrefs(forumInfoJson).getBooleanOrDefault(key, Boolean.FALSE);
        newForum.setTtInvite(ttInvite);
        newForum.setUnreadNotificationCount(count);
        key = "r_link";
        boolean rLink = new JsonPrefs(forumInfoJson).getBooleanOrDefault(key, Boolean.TRUE);
        newForum.setRLinkEnabled(rLink);
        String welcomeMessage = new JsonPrefs(forumInfoJson).getString("welcome_message", "");
        newForum.setWelcomeMessage(welcomeMessage);
        boolean isWelEnable = new JsonPrefs(forumInfoJson).getBooleanOrDefault("welcome_message_enable", Boolean.TRUE);
        newForum.setEnableWelcomeMessage(isWelEnable);
        boolean isOwner = new JsonPrefs(forumInfoJson).getBooleanOrDefault("is_owner", Boolean.FALSE);
        newForum.setOwner(isOwner);
        boolean isAdult = new JsonPrefs(forumInfoJson).getBooleanOrDefault("adult", Boolean.FALSE);
        newForum.setAdultForum(isAdult);
        //Save MelvodexForum
        MelvodexForum melvodexForum = ForumJsonParser.parseForum(forumInfoJson);
        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        MelvodexForum sourceMelvodexForum = forumCache.getTopForum(initiator.context);
        // Only type and version are copied, and only when the ids match; the top forum is written
        // back to the cache either way.
        if (sourceMelvodexForum.getId().equals(melvodexForum.getId())) {
            sourceMelvodexForum.setType(melvodexForum.getType());
            sourceMelvodexForum.setVersion(melvodexForum.getVersion());
        }
        forumCache.updateForum(sourceMelvodexForum);
        return newForum;
    }

    /**
     * Sets only panelListener, so listener stays null with this constructor.
     */
    public ForumInitiator(Context context, PanelListener panelListener) {
        this.context = context;
        this.panelListener = panelListener;
    }

    /**
     * Declares no methods; NotificationCallback casts it to NotificationSearchCallback to reach
     * the fragment.
     */
    public interface PanelListener {}

    public interface InitiateListener {
        void onForumInitiated(ForumInitiateData forumInitiateData);
    }
}
