/*
 * Cancel handler for the UnfollowOnSubscribe dialog. It emits false and completes the subscriber
 * before dismissing, without touching the forum cache.
 */
package app.forum.follow;

import android.content.DialogInterface;

import rx.Subscriber;

public class UnfollowDialogCancelListener implements DialogInterface.OnClickListener {

    public final Subscriber subscriber;

    public UnfollowDialogCancelListener(UnfollowOnSubscribe unfollowOnSubscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        subscriber.onNext(false);
        subscriber.onCompleted();
        dialog.dismiss();
    }
}
