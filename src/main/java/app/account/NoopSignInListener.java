/*
 * Sign-in listener whose error and success callbacks do nothing; the presenter passed to the
 * constructor is not kept.
 */
package app.account;

import com.melvodex.base.forum.ForumStatus;

public class NoopSignInListener implements ForumLoginRequest.ForumLoginListener {
    public NoopSignInListener(ForumLoginRequest presenter) {
    }

    @Override
    public void onError(int code, String message, String token) {
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
    }
}
