package app.forum.follow;

import app.util.ForumApiCall;

import com.melvodex.base.forum.ForumStatus;

/**
 * Receives the status of a feed topic's forum for the unread action and loads the topic from its
 * first unread post there; an error closes the progress dialog.
 */
public class ForumStatusCallback implements ForumApiCall.ForumStatusListener {
    public final TopicActionHandler owner;

    public ForumStatusCallback(TopicActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        // On success the dialog stays open for the topic load.
        owner.loadUnreadThread(forumStatus);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The error code and message are dropped; only the dialog is closed.
        owner.progressDialog.dismiss();
    }
}
