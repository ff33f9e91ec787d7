/*
 * Logs the start, creates a DynamicTokenFetcher from the presenter's context and call method, and
 * asks it for the token of the presenter's forum with refreshToken passed through;
 * RemoteTokenCallback then sends the token or an error to the emitter.
 */
package app.account;

import app.util.Logger2;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Fetches the remote token for the forum and emits it.
 */
public class SignInAction implements Action1 {
    public final ForumLoginRequest presenter;
    public final boolean refreshToken;

    public SignInAction(ForumLoginRequest presenter, boolean refreshToken) {
        this.presenter = presenter;
        this.refreshToken = refreshToken;
    }

    @Override
    public void call(Object emitterObj) {
        final Emitter<String> emitter = (Emitter) emitterObj;
        Logger2.log("track_account", "signAction.start_getRemoteToken", 'd');

        DynamicTokenFetcher fetcher = new DynamicTokenFetcher(this.presenter.context, this.presenter.callMethod);
        ForumLoginRequest presenter = this.presenter;
        // presenter.forumStatus and its melvodexForum must be set before subscription, because the
        // forum id is read here.
        fetcher.fetchToken(presenter.forumStatus.melvodexForum.getId(),
                this.refreshToken,
                new RemoteTokenCallback(this, emitter));
    }
}
