/*
 * Lets an activity report whether a post id is already handled.
 */
package app.ui.listener;

public interface PostOpenGuard {
    boolean isPostHandled(String postId);
}
