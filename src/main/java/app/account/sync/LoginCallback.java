/*
 * Finishes a LoginAction's emitter with one status and then completes. On success that is the
 * refreshed status; on error it is the original status held by the owning LoginAction, so a failed
 * login does not end the stream with an error.
 */
package app.account.sync;

import app.account.ForumLoginRequest;
import com.melvodex.base.forum.ForumStatus;
import rx.Emitter;

public class LoginCallback implements ForumLoginRequest.ForumLoginListener {
    public final LoginAction owner;
    public final Emitter<ForumStatus> emitter;

    public LoginCallback(LoginAction owner, Emitter<ForumStatus> emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(ForumStatus status) {
        emitter.onNext(status);
        emitter.onCompleted();
    }

    @Override
    public void onError(int errorCode, String errorMessage, String type) {
        emitter.onNext(owner.status);
        emitter.onCompleted();
    }
}
