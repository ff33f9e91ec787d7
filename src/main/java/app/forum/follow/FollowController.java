/*
 * Drives follow and unfollow actions for a forum from a toolbar activity. It keeps the current
 * forum and the last lacksForum result in fields that the dialog listeners and subscribe classes
 * read back. Each entry point records the forum and queries the shared ForumCache, then branches.
 * It shows the followed state, removes the forum through addFollow, or defers to an Rx chain or a
 * confirmation dialog. After a change it posts a follow event and a feed-list refresh action.
 * addFollow works on the forum field, so one of the entry points must set it first.
 */
package app.forum.follow;

import android.app.Activity;
import android.app.AlertDialog;

import app.account.AccountDeleter;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.toolbar.BaseToolbarActivity;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowController {

    public BaseToolbarActivity activity;
    public int followIconRes;
    public int followingIconRes;
    public boolean following;
    public MelvodexForum forum;
    /**
     * Process-wide cache instance, shared by every controller.
     */
    public ForumCache followManager = ForumCache.InstanceHolder.INSTANCE;

    public FollowController(Activity activity) {
        this.activity = (BaseToolbarActivity) activity;
        followIconRes = com.syledor.tapatalkpro.activity.R.drawable.search_follow;
        followingIconRes = com.syledor.tapatalkpro.activity.R.drawable.search_following;
    }

    /**
     * This method is static so listeners holding only a controller reference can post the event.
     * Nothing is posted while the controller's activity is null.
     */
    public static void notifyFollowChanged(FollowController controller, String forumID, boolean followState) {
        if (controller.activity != null) {
            AppUtils.postFollowForumEvent(forumID, followState);
            AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
        }
    }

    public void onAlreadyFollowed() {
        showFollowState(false, true);
    }

    public final void showFollowState(boolean changeMenuIcon, boolean showToast) {
        // The followed mark is always set with false as its last flag. The toast appears only for
        // changeMenuIcon false with showToast true, so followForumAsync passes false, false and
        // toasts later on the main thread.
        ActivityUtils.markForumFollowed(activity, forum, false);
        if (!changeMenuIcon && showToast) {
            ActivityUtils.showToast(activity, activity.getResources().getString(com.melvodex.iap.R.string.followed));
        }
    }

    public void followForum(MelvodexForum forum) {
        this.forum = forum;
        // following caches the lacksForum answer. When it is true the forum is shown as followed;
        // otherwise addFollow removes it from the cache.
        this.following = followManager.lacksForum(forum.getId());
        if (this.following) {
            onAlreadyFollowed();
        } else {
            addFollow();
        }
        // The event is posted after either branch. For example, forum 42 with a true result posts
        // "42" with followState true.
        String forumID = String.valueOf(forum.getId());
        boolean followState = this.following;
        if (null != activity) {
            AppUtils.postFollowForumEvent(forumID, followState);
            AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
        }
    }

    // Unfollows the current forum; a bound TTG forum past stage one also drops its cached status.
    public final void addFollow() {
        followManager.removeForum(activity, forum);
        AccountDeleter accountDeleter = new AccountDeleter(activity);
        ForumStatusCache2 forumStatusCache = ForumStatusCache2.SingletonHolder.INSTANCE;
        // Without a cached status, the account deletion below runs with leaveForum false.
        ForumStatus forumStatus = forumStatusCache.get(forum.getId());
        boolean leaveForum;
        if (forumStatus != null) {
            leaveForum = forumStatus.isTtgStageOver1() && forumStatus.isTtgBindUser();
            if (leaveForum) {
                int forumStatusId = forumStatus.getId();
                // Drops the status from the cache map by its id and marks it as left, so later
                // lookups by that id find nothing.
                forumStatusCache.forumStatusMap.remove(forumStatusId);
                forumStatus.setDataLeaved();
            }
        } else {
            leaveForum = false;
        }
        accountDeleter.deleteAccount(forum, false, leaveForum, null);
        ForumHelper.sendUpdateForumList();
    }

    public Observable<Boolean> unfollowForum(MelvodexForum forum) {
        this.forum = forum;
        // A true result returns an Observable that emits true at once. Otherwise the UnfollowCall
        // dialog decides the emitted value when someone subscribes.
        this.following = followManager.lacksForum(forum.getId());
        if (this.following) {
            onAlreadyFollowed();
            String forumID = String.valueOf(forum.getId());
            if (null != activity) {
                AppUtils.postFollowForumEvent(forumID, true);
                AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
            }
            return Observable.just(true);
        } else {
            // Nothing happens until subscription, and the dialog is built inside call, so
            // subscribe where the activity can show dialogs.
            return Observable.create((new UnfollowCall(this, forum)));
        }
    }

    public Observable<Boolean> followForumAsync(final MelvodexForum forum) {
        this.forum = forum;
        return Observable.just(forum)
                .map(new Func1<MelvodexForum, Boolean>() {
                    @Override
                    public Boolean call(MelvodexForum melvodexForum) {
                        following = followManager.lacksForum(melvodexForum.getId());
                        if (following) {
                            showFollowState(false, false);
                            notifyFollowChanged(FollowController.this, String.valueOf(melvodexForum.getId()), true);
                        }
                        return following;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean isFollowed) {
                        // A followed forum only gets a toast and emits true. Otherwise FollowCall
                        // runs with buffered backpressure, and its items are mapped by
                        // FeedItemData on the io scheduler.
                        if (isFollowed) {
                            //follow done toast
                            ActivityUtils.showToast(activity, activity.getResources().getString(com.melvodex.iap.R.string.followed));
                            return Observable.just(true);
                        } else {
                            return Observable.<Boolean>create((new FollowCall(FollowController.this)), Emitter.BackpressureMode.BUFFER)
                                    .observeOn(Schedulers.io())
                                    .map(new FeedItemData(FollowController.this));
                        }
                    }
                });
    }

    // Asks for confirmation before unfollowing the forum.
    public static class UnfollowCall implements Observable.OnSubscribe {

        public final FollowController followController;
        public final MelvodexForum forum;

        public UnfollowCall(FollowController followController, MelvodexForum forum) {
            this.followController = followController;
            this.forum = forum;
        }

        @Override
        public void call(Object o) {
            Subscriber subscriber = (Subscriber) o;
            ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forum.getId());
            // A missing status counts as not needing account deletion, which selects the plain
            // unfollow text and the sure button instead of the leave wording.
            boolean isTtgUnfollowNeedDeleteAccount = forumStatus != null ? forumStatus.isTtgUnfollowNeedDeleteAccount() : false;
            int message = (isTtgUnfollowNeedDeleteAccount ? com.melvodex.iap.R.string.leave_forum_tip
                    : com.melvodex.iap.R.string.unfollow_confirm_text);
            int positiveButtonRes = (isTtgUnfollowNeedDeleteAccount ? com.melvodex.iap.R.string.leave
                    : com.melvodex.iap.R.string.sure);
            // Both buttons share the subscriber. Confirm emits true after removal, cancel emits
            // false, and either one completes the stream.
            new AlertDialog.Builder(followController.activity)
                    .setMessage(message)
                    .setPositiveButton(positiveButtonRes, new FollowDialogConfirmListener(this, subscriber))
                    .setNegativeButton(com.melvodex.iap.R.string.cancel, new FollowDialogCancelListener(this, subscriber))
                    .create()
                    .show();
        }
    }
}
