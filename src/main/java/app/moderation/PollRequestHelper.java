package app.moderation;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

/**
 * Keeps the forum and an application context for poll requests.
 */
public class PollRequestHelper {
    public Context context;
    public ForumStatus forumStatus;

    public PollRequestHelper(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context.getApplicationContext();
    }

    public interface PollCallback {

    }
}
