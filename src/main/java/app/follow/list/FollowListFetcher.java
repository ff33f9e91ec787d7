/*
 * Reads the follow relations stored in the local DAO for the fragment's list type and hands them
 * to an Rx emitter. FollowListFragment runs it through Observable.create with buffered
 * backpressure on the io scheduler. Forum lists are queried by forumId and userId, while
 * account-wide lists pass no ids.
 */
package app.follow.list;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.cache.dao.TkForumDaoCore;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class FollowListFetcher implements Action1 {
    public final FollowListFragment fragment;

    public FollowListFetcher(final FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        ArrayList followRelationBeans = new ArrayList<>();
        if (fragment.listType == FollowListType.FORUM_PROFILE_FOLLOWING)
            followRelationBeans.addAll(TkForumDaoCore.getFollowRelationDao().getFollowingInForum(fragment.forumId, fragment.userId));
        else if (fragment.listType == FollowListType.FORUM_PROFILE_FOLLOWERS)
            followRelationBeans.addAll(TkForumDaoCore.getFollowRelationDao().getFollowersInForum(fragment.forumId, fragment.userId));
        else if (fragment.listType == FollowListType.AUID_PROFILE_FOLLOWING)
            followRelationBeans.addAll(TkForumDaoCore.getFollowRelationDao().getFollowingInMelvodex());
        else if (fragment.listType == FollowListType.AUID_PROFILE_FOLLOWERS)
            followRelationBeans.addAll(TkForumDaoCore.getFollowRelationDao().getFollowersInMelvodex());
        // Exactly one list is emitted before completion, and it is empty for BLOG_LIKER_LIST
        // because no branch above matches it.
        emitter.onNext(followRelationBeans);
        emitter.onCompleted();
    }
}
