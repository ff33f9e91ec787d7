/*
 * Holds the state of a post being written for one forum. Subject starts null, content and
 * signature start empty, and the attachment, attachment id, quote id, mention id and tag id lists
 * start empty. It also keeps the activity, the callback and the shared ForumCache instance.
 */
package app.forum.tasks;

import android.app.Activity;

import app.forum.cache.ForumCache;

import java.util.ArrayList;

public class ForumPostDraft {

    public String forumId;
    public String subject = null;
    public String content = "";
    public String signature = "";

    public ArrayList<String> attachments = new ArrayList<>();
    public ArrayList<String> attachmentIds = new ArrayList<>();
    public ArrayList<String> quoteIds = new ArrayList<>();
    public ArrayList<String> mentionIds = new ArrayList<>();
    public ArrayList<String> tagIds = new ArrayList<>();

    public DraftCallback callback;
    public Activity activity;

    public ForumCache settings = ForumCache.InstanceHolder.INSTANCE;

    public ForumPostDraft(Activity activity, String forumId, DraftCallback callback) {
        this.activity = activity;
        this.forumId = forumId;
        this.callback = callback;
    }

    public interface DraftCallback {

    }
}
