/*
 * Feeds the forum status fetched by UserTopicsFragment back into that fragment. It stores the
 * status, derives advancedSearch from it and starts a refreshing loadTopics. Errors go down the
 * same path as a result, so the topic list is loaded whether or not the fetch succeeds.
 */
package app.account.password2;

import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

public class ForumStatusSubscriber extends Subscriber<ForumStatus> {
    public final UserTopicsFragment fragment;

    public ForumStatusSubscriber(UserTopicsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    /**
     * A failed fetch keeps the status the fragment already holds (null if none), so loadTopics
     * still runs.
     */
    @Override
    public void onError(Throwable e) {
        onNext(fragment.forumStatus);
    }

    @Override
    public void onNext(ForumStatus forumStatus) {
        fragment.forumStatus = forumStatus;
        // A null status turns advancedSearch off, so loadTopics takes the UserTopicLoader branch
        // instead of TopicSearchCallback.
        if (fragment.forumStatus != null) {
            fragment.advancedSearch = fragment.forumStatus.isAdvancedSearch();
        } else {
            fragment.advancedSearch = false;
        }
        // Passing true makes the callbacks clear any existing topics before adding the new ones.
        fragment.loadTopics(true);
    }
}
