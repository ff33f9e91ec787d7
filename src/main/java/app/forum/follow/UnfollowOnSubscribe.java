/*
 * Shows an unfollow confirmation dialog when subscribed, like FollowController.UnfollowCall, but
 * also carries a menu item whose icon the confirm listener resets. The subscriber goes to both
 * button listeners, and they emit the result and complete the stream.
 */
package app.forum.follow;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import app.util.ForumStatusCache2;

import rx.Observable;
import rx.Subscriber;

public class UnfollowOnSubscribe implements Observable.OnSubscribe {

    public final FollowController followController;
    public final MelvodexForum forum;
    public final MenuItem menuItem;

    public UnfollowOnSubscribe(FollowController followController, MelvodexForum forum, MenuItem menuItem) {
        this.followController = followController;
        this.forum = forum;
        this.menuItem = menuItem;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forum.getId());
        // Forums whose cached status needs account deletion get the leave wording and button. A
        // missing status falls back to the ordinary confirm text and sure button.
        boolean isTtgUnfollowNeedDeleteAccount = forumStatus != null ? forumStatus.isTtgUnfollowNeedDeleteAccount() : false;
        int message = (isTtgUnfollowNeedDeleteAccount ? R.string.leave_forum_tip : R.string.unfollow_confirm_text);
        int positiveButtonRes = (isTtgUnfollowNeedDeleteAccount ? R.string.leave : R.string.sure);
        // The dialog is built and shown inside call, using the controller's activity as its
        // context, so subscribe on the main thread.
        new AlertDialog.Builder(followController.activity)
                .setMessage(message)
                .setPositiveButton(positiveButtonRes, new UnfollowDialogConfirmListener(this, subscriber))
                .setNegativeButton(R.string.cancel, new UnfollowDialogCancelListener(this, subscriber))
                .create()
                .show();
    }
}
