/*
 * A FeedConfig listener holding the login manager, with no methods of its own.
 */
package app.login.connect;

import app.forum.tasks.FeedConfig;

public class SignInCallback implements FeedConfig.FeedConfigListener {
    public final ForumLoginManager host;

    public SignInCallback(ForumLoginManager loginManager2) {
        host=loginManager2;
    }
}
