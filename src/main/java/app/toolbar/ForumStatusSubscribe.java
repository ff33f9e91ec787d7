/*
 * On each subscription, stores the given status on the activity and then emits it once and
 * completes.
 */
package app.toolbar;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.Subscriber;

public class ForumStatusSubscribe implements Observable.OnSubscribe {
    public final BaseForumActivity activity;
    public final ForumStatus forumStatus;

    public ForumStatusSubscribe(BaseForumActivity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    @Override
    public void call(Object subscriber) {
        Subscriber subscriber2 = (Subscriber) subscriber;
        // The field is assigned before onNext, so subscribers already see it set.
        activity.forumStatus = forumStatus;
        subscriber2.onNext(forumStatus);
        subscriber2.onCompleted();
    }
}
