package app.forum.share;

import app.util.ForumStatusCache2;

import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

/**
 * Maps a MelvodexForum to the result of loadStatus, letting the chain continue with the forum's
 * status.
 */
public class ForumLookupFunc implements Func1 {
    public final FollowListFragment owner;

    public ForumLookupFunc(final FollowListFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object call(final Object obj) {
        final MelvodexForum forum = (MelvodexForum) obj;
        return ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(owner.hostActivity, forum);
    }
}
