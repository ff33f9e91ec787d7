/*
 * Turns the token fetcher's result into Rx events: it records on the presenter whether the account
 * was already authorized, then emits the token and completes, or errors with a TkRxException
 * carrying param as its message.
 */
package app.account;

import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public class RemoteTokenCallback implements DynamicTokenFetcher.TokenCallback {
    public final SignInAction owner;
    public final Emitter emitter;

    public RemoteTokenCallback(SignInAction owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void onToken(boolean success, String token, boolean alreadyAuthed, String param) {
        this.owner.presenter.melvodexIdAuthorized = alreadyAuthed;
        if (success) {
            emitter.onNext(token);
            emitter.onCompleted();
        } else {
            emitter.onError(new TkRxException(param));
        }
    }
}
