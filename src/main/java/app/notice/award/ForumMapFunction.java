/*
 * Map step in an Rx chain that takes the loaded MelvodexForum, stores it on the fragment, and
 * returns the forum status that the shared ForumStatusCache2 instance loads for it.
 */
package app.notice.award;

import com.melvodex.base.model.MelvodexForum;

import app.util.ForumStatusCache2;

import rx.functions.Func1;

public final class ForumMapFunction implements Func1 {
    public final ThreadFragment presenter;

    public ForumMapFunction(ThreadFragment forumTopicFragment) {
        this.presenter = forumTopicFragment;
    }

    @Override
    public final Object call(Object obj) {
        ThreadFragment forumTopicFragment = this.presenter;
        // The forum is kept on the fragment before the status lookup, so later steps of the chain
        // can read it there.
        forumTopicFragment.melvodexForum = (MelvodexForum) obj;
        return ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(forumTopicFragment.activity, forumTopicFragment.melvodexForum);
    }
}
