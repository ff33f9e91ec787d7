/*
 * Emits the forum for a user's fid, first trying ForumCache. On a miss it asks ForumRepository to
 * load the forum, and ForumInfoCallback then finishes the same emitter, so completion or error
 * comes from that callback rather than from here.
 */
package app.forum.share;

import app.account.ForumRepository;
import app.forum.cache.ForumCache;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;

import rx.Emitter;
import rx.functions.Action1;

public class ForumInfoEmitter implements Action1<Emitter<MelvodexForum>> {
    public final FollowListFragment owner;
    public final UserBean user;

    public ForumInfoEmitter(final FollowListFragment owner, final UserBean user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void call(final Emitter<MelvodexForum> emitter) {
        final MelvodexForum forum = ForumCache.InstanceHolder.INSTANCE.getForumById(user.getFid());
        if (forum != null) {
            emitter.onNext(forum);
            emitter.onCompleted();
        } else {
            // The fid is passed as its decimal string, e.g. fid 42 becomes "42".
            new ForumRepository(owner.hostActivity)
                    .loadForum(String.valueOf(user.getFid()), new ForumInfoCallback(this, emitter));
        }
    }
}
