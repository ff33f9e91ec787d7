/*
 * Static helpers over the follow-relation DAO record, query and delete whom a user follows inside
 * a forum. Records are keyed by forum id, follower id and followed uid. checkFollowing chains a
 * LoginCheckAction source with a FollowToggleFunc map into a Boolean Observable. An instance holds
 * only the application context and a one-day expiry check for cached timestamps.
 */
package app.follow;

import android.content.Context;

import app.base.common.ui.ThemedContext;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.Emitter;
import rx.Observable;

public class FollowRelationStore {
    public Context appContext;

    public FollowRelationStore(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static void saveFollowing(int fid, int fromId,
                                     final UserBean userBean) {
        // A single user is wrapped in a one-element array so that single and list saves can go
        // through the same DAO save method.
        TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(fid, fromId, new UserBean[] {userBean});
    }

    public static void saveFollowingList(int fid, int fromId,
                                         List<UserBean> userList) {
        TkForumDaoCore.getFollowRelationDao().saveFollowingInForum(fid, fromId, userList);
    }

    public static boolean isForumFollowing2(int fid, int fromId, int uid) {
        return TkForumDaoCore.getFollowRelationDao().isForumFollowing(fid, fromId, uid);
    }

    public static Observable<Boolean> checkFollowing(ThemedContext _appContext, ForumStatus forumStatus, final UserBean userBean) {
        // The Boolean comes from mapping the LoginCheckAction output through FollowToggleFunc for
        // the given user; backpressure is buffered.
        return Observable.create(new LoginCheckAction(forumStatus), Emitter.BackpressureMode.BUFFER)
                .map(new FollowToggleFunc(userBean, _appContext));
    }

    public static void deleteFollowing(int fid, int fromId, int uid) {
        TkForumDaoCore.getFollowRelationDao().deleteFollowingInForum(fid, fromId, uid);
    }

    // Expired after one day, or when the stored time lies in the future
    public final boolean isCacheExpired(long time) {
        // 86400000 ms is 24 hours. A time stored 90000000 ms ago counts as expired, and so does
        // one 1000 ms ahead of the current clock.
        return System.currentTimeMillis() - time >= 86400000L || System.currentTimeMillis() < time;
    }
}
