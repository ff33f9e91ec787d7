/*
 * Handles the confirm button of the UnfollowCall dialog. It posts an unfollow event, removes the
 * forum through the controller's addFollow, then emits true and completes the subscriber.
 */
package app.forum.follow;

import android.content.DialogInterface;

import rx.Subscriber;

public class FollowDialogConfirmListener implements DialogInterface.OnClickListener {

    public final FollowController.UnfollowCall owner;
    public final Subscriber subscriber;

    public FollowDialogConfirmListener(FollowController.UnfollowCall owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the removal work, so it closes even if a later step
        // throws.
        dialog.dismiss();
        String forumID = String.valueOf(owner.forum.getId());
        FollowController.notifyFollowChanged(owner.followController, forumID, false);
        owner.followController.addFollow();
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
