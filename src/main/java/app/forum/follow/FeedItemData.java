package app.forum.follow;

import rx.functions.Func1;

/**
 * After a follow, tells the screens that show the forum (its follow state and the feed), and
 * passes the result on.
 */
public class FeedItemData implements Func1<Boolean, Boolean> {
    public final FollowController controller;

    public FeedItemData(FollowController controller) {
        this.controller = controller;
    }

    @Override
    public Boolean call(Boolean followed) {
        // Boolean.TRUE.equals keeps a null result from unboxing into an exception; false or null
        // passes through without notifying anyone.
        if (Boolean.TRUE.equals(followed)) {
            // The forum id is passed as text, so an id of 42 goes out as "42".
            FollowController.notifyFollowChanged(controller, String.valueOf(controller.forum.getId()), true);
        }
        return followed;
    }
}
