/*
 * Confirm handler for the UnfollowOnSubscribe dialog. It posts an unfollow event, removes the
 * forum through the controller, and resets the owner's menu item to the follow icon. Then it emits
 * true and completes.
 */
package app.forum.follow;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.R;

import rx.Subscriber;

public class UnfollowDialogConfirmListener implements DialogInterface.OnClickListener {

    public final UnfollowOnSubscribe owner;
    public final Subscriber subscriber;

    public UnfollowDialogConfirmListener(UnfollowOnSubscribe owner, Subscriber subscriber) {
        this.owner = owner;
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String forumID = String.valueOf(owner.forum.getId());
        FollowController.notifyFollowChanged(owner.followController, forumID, false);
        owner.followController.addFollow();
        // The menu item is optional; without one, only the icon change is skipped.
        if (owner.menuItem != null) {
            owner.menuItem.setIcon(R.drawable.menu_follow);
        }
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
