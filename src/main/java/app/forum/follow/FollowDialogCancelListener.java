/*
 * Handles the cancel button of the UnfollowCall dialog by emitting false and completing the
 * subscriber, so the unfollow Observable ends with no cache change.
 */
package app.forum.follow;

import android.content.DialogInterface;

import rx.Subscriber;

public class FollowDialogCancelListener implements DialogInterface.OnClickListener {

    public final Subscriber subscriber;

    public FollowDialogCancelListener(FollowController.UnfollowCall unfollowCall, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        subscriber.onNext(false);
        subscriber.onCompleted();
        dialog.dismiss();
    }
}
