/*
 * Removes a forum without any dialog when subscribed. It posts an unfollow event, calls addFollow,
 * then emits true and completes.
 */
package app.forum.follow;

import com.melvodex.base.model.MelvodexForum;

import rx.Observable;
import rx.Subscriber;

public class LeaveForumOnSubscribe implements Observable.OnSubscribe {

    public final FollowController controller;
    public final MelvodexForum forum;

    public LeaveForumOnSubscribe(FollowController controller, MelvodexForum forum) {
        this.controller = controller;
        this.forum = forum;
    }

    @Override
    public void call(Object o) {
        Subscriber<? super Boolean> subscriber = (Subscriber<? super Boolean>) o;
        String forumID = String.valueOf(forum.getId());
        FollowController.notifyFollowChanged(controller, forumID, false);
        // addFollow acts on the controller's stored forum. The forum field here only supplies the
        // event id.
        controller.addFollow();
        subscriber.onNext(new Boolean(true));
        subscriber.onCompleted();
    }
}
