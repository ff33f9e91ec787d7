package app.login.connect;

import app.forum.tasks.FeedConfig;

/**
 * Keeps a reference to the login manager; it adds no listener methods of its own.
 */
public class SignInCallback implements FeedConfig.FeedConfigListener {
    public final LoginManager2 host;

    public SignInCallback(LoginManager2 loginManager2) {
        host=loginManager2;
    }
}
