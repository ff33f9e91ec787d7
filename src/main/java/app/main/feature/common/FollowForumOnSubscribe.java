package app.main.feature.common;

import app.account.ForumAccountSync;
import app.forum.follow.FollowController;

import com.melvodex.base.model.MelvodexForum;

import rx.Observable;
import rx.Subscriber;

/**
 * Follows the controller's forum when subscribed: stores it among the user's forums, adds it to
 * the app account as a guest account, tells the other screens, and emits true.
 */
public class FollowForumOnSubscribe implements Observable.OnSubscribe<Boolean> {
    public final FollowController controller;

    public FollowForumOnSubscribe(FollowController controller) {
        this.controller = controller;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        MelvodexForum forum = controller.forum;
        controller.followManager.saveForumAsync(forum);
        new ForumAccountSync(controller.activity).addGuestAccount(forum);
        // The id goes as a string, and true marks the forum as followed.
        FollowController.notifyFollowChanged(controller, String.valueOf(forum.getId()), true);
        // True is always emitted and then completion; nothing here calls onError.
        subscriber.onNext(true);
        subscriber.onCompleted();
    }
}
