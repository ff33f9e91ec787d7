package app.forum.follow;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Follows the controller's forum: it is marked followed and kept among the followed forums, then
 * true is emitted.
 */
public class FollowCall implements Action1<Emitter<Boolean>> {
    public final FollowController controller;

    public FollowCall(FollowController controller) {
        this.controller = controller;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // The forum is marked before anything is emitted, so subscribers only ever see true after
        // the mark. Exactly one value follows, then completion; nothing here emits an error.
        ActivityUtils.markForumFollowed(controller.activity, controller.forum, true);
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
