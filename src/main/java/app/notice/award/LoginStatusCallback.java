/*
 * Receives the forum status for a topic subscription helper. An error is shown as a short toast; a
 * non-null status is stored on the helper, and the given topic id is validated only for a
 * logged-in user.
 */
package app.notice.award;

import android.widget.Toast;

import com.melvodex.base.forum.ForumStatus;

import app.util.ForumApiCall;

public class LoginStatusCallback implements ForumApiCall.ForumStatusListener{
    public final TopicSubscriptionHelper subscriber;
    public final String topicId;
    public LoginStatusCallback(TopicSubscriptionHelper subscriber, String topicId) {
        this.subscriber = subscriber;
        this.topicId = topicId;
    }

    @Override
    public void onError(int requestCode, String errorMessage) {
        Toast.makeText(subscriber.activity, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        // A null status is ignored and leaves the helper's stored status unchanged.
        if (forumStatus==null)
            return;
        subscriber.forumStatus = forumStatus;
        // Topic validation runs only for a logged-in status; otherwise the status is just stored.
        if (forumStatus.isLogin())
            subscriber.validateTopicId(topicId);
    }
}
