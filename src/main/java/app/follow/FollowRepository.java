/*
 * Entry point for following and unfollowing users in one forum. Each method returns an Observable
 * whose emitter, on subscription, sends the request and emits one ContentItem describing the
 * server's answer. The forum supplies the fid and the follower's id and name. Only the application
 * context of the given context is kept, so the repository does not hold a shorter-lived context.
 */
package app.follow;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;

import app.post.model.ContentItem;

import rx.Emitter;
import rx.Observable;

public class FollowRepository {
    public Context appContext;
    public MelvodexForum forum;

    public FollowRepository(Context context, MelvodexForum forum) {
        this.appContext = context.getApplicationContext();
        this.forum = forum;
    }

    /**
     * Add follow; the flag is sent to the server as is_auto and,
     * when false, the relation is also stored locally
     */
    public Observable<ContentItem> followUser(int uid, String username, boolean follow) {
        // Nothing is sent until the Observable is subscribed, and each new subscription repeats
        // the request and, for a false flag, the local save.
        return Observable.create(new FollowAddEmitter(this, follow, uid, username), Emitter.BackpressureMode.BUFFER);
    }

    public Observable<ContentItem> followUserBean(UserBean user, boolean follow) {
        var uid = user.getFuid();
        // The name sent to the server is whatever getForumUserDisplayNameOrUserName returns for
        // this user.
        var username = user.getForumUserDisplayNameOrUserName();
        return followUser(uid, username, follow);
    }

    /**
     * Remove follow
     */
    public Observable<ContentItem> unfollowUser(int uid) {
        return Observable.create(new RemoveFollowEmitter(this, uid), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Only the user's fuid is used; the name is not needed for removal.
     */
    public Observable<ContentItem> unfollowUserBean(UserBean user) {
        var uid = user.getFuid();
        return unfollowUser(uid);
    }

}
