/*
 * Receives the forum status from an Rx stream on behalf of ThreadFragment's ForumLoadSubscriber. A
 * status from onNext is stored on the fragment before loading starts. An error starts loading too,
 * with whatever status the fragment already holds, so the thread loads in both cases.
 */
package app.notice.award;

import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

public class ForumStatusSubscriber extends Subscriber {
    public final ThreadFragment.ForumLoadSubscriber loader;

    public ForumStatusSubscriber(ThreadFragment.ForumLoadSubscriber forumLoadSubscriber) {
        this.loader = forumLoadSubscriber;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError( Throwable th) {
        ThreadFragment.startLoading(this.loader.outer);
    }

    @Override
    public void onNext(Object obj) {
        ThreadFragment fragment = this.loader.outer;
        fragment.forumStatus = (ForumStatus) obj;
        ThreadFragment.startLoading(fragment);
    }
}
