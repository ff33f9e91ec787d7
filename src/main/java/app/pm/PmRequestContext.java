/*
 * Holds what private message requests share: the forum status, an application context and a
 * force-refresh flag. It also has two plain holders, one for box details and one for a fetched
 * message list.
 */
package app.pm;

import android.app.Activity;
import android.content.Context;

import app.util.StringUtils;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;

import java.util.List;

public class PmRequestContext {


    public static final String TAG = "v";
    public ForumStatus forumStatus;
    public Context context;
    public boolean forceRefresh;


    public PmRequestContext(ForumStatus forumStatus, Activity context, boolean forceRefresh) {
        this.forumStatus = forumStatus;
        Context applicationContext = context.getApplicationContext();
        // Falls back to the activity itself when it returns no application context.
        this.context = applicationContext == null ? context : applicationContext;
        this.forceRefresh = forceRefresh;
        // The forum status must be non-null, since it is read here.
        if (StringUtils.isEmptyString(this.forumStatus.getUserId())) {
            String tap = this.forumStatus.getUrl();
            String userName = this.forumStatus.getCurrentUserName();
        } else {
            String tap = this.forumStatus.getUrl();
            String userId = this.forumStatus.getUserId();

        }
    }




    public static class PmBoxInfo {
        public boolean isInbox;
        public int unreadCount;
        public String title;
        public String subject;

        /**
         * Holds the inbox and sent ids with a forum id and time, in the form PmBoxIdFetcher builds
         * them.
         */
        public PmBoxId boxId;
    }
    public static class PmMessageList {
        public boolean success;
        public boolean isInbox;
        public int unreadCount;
        public String title;
        public String subject;
        public List<PrivateMessage> messages;
    }

}
