package app.feed.item;

import com.melvodex.base.model.MelvodexForum;

import app.util.ForumStatusCache2;

import rx.functions.Func1;

/**
 * Maps each MelvodexForum in the Rx chain to its logged-in forum status.
 */
public final class ForumFuncMapper implements Func1 {

    public final SubforumFragment fragment;

    public ForumFuncMapper( SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public final Object call(Object obj) {
        // The input must be a MelvodexForum or the cast throws.
        return ForumStatusCache2.SingletonHolder.INSTANCE.loadLoggedInStatus(this.fragment.activity, (MelvodexForum) obj);
    }
}
