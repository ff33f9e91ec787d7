/*
 * Runs the unfollow of one forum as an Rx emitter action that emits a single Boolean and then
 * completes. It emits false when the request's activity is no longer available. A locally created
 * forum is only removed through ForumLinkHelper. Any other forum is removed from the forum cache
 * and has its account deleted. A delete or logout is then sent, its subforum rows are deleted and
 * a feed-list refresh event is posted before true is emitted.
 */
package app.teldara.list;

import app.account.AccountDeleter;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.forum.link.ForumLinkHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.functions.Action1;

public class ForumUnfollowAction implements Action1<Emitter<Boolean>> {
    public final ForumUnfollowRequest request;

    public ForumUnfollowAction(ForumUnfollowRequest request) {
        this.request = request;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // The weak reference may have been cleared once the activity is gone; nothing is changed
        // in that case.
        if (request.activityRef == null || request.activityRef.get() == null) {
            emitter.onNext(false);
            emitter.onCompleted();
            return;
        }

        BaseToolbarActivity activity = request.activityRef.get();
        if (request.forum.isLocalCreatedForum()) {
            ForumLinkHelper.removeLocalCreatedForum(activity, request.forum.getUrl());

            emitter.onNext(true);
            emitter.onCompleted();
        } else {
            // remove forum from cache
            ForumCache.InstanceHolder.INSTANCE.removeForum(activity, request.forum);

            AccountDeleter accountDeleter = new AccountDeleter(activity);
            // a bound user past TTG stage 1 has the cached status dropped and marked as left
            ForumStatusCache2 statusCache = ForumStatusCache2.SingletonHolder.INSTANCE;
            ForumStatus status = statusCache.get(request.forum.getId());
            boolean isTtgStageOver;
            // With no cached status, the account is deleted with the stage flag set to false.
            if (status != null) {
                isTtgStageOver = status.isTtgStageOver1() && status.isTtgBindUser();
                if (isTtgStageOver) {
                    int forumId = status.getId();
                    statusCache.forumStatusMap.remove(forumId);
                    status.setDataLeaved();
                }
            } else {
                isTtgStageOver = false;
            }
            accountDeleter.deleteAccount(request.forum, false, isTtgStageOver, null);

            String id = request.forum.getId().toString();
            ForumHelper.sendDelOrLogoutForum(id);

            // remove subforums of the forum
            TkForumDaoCore.getSubforumDao().deleteDataWithFid(id);

            // Posted only on the non-local path, after the cache, account and subforum removals
            // above.
            AppUtils.postEvent(new ExtraBundle("com.syledor.tapatalkpro.activity|refresh_feedlist"));

            emitter.onNext(true);
            emitter.onCompleted();
        }
    }
}
