/*
 * Bridges PrefetchAccountInfoLoader callbacks into an Rx emitter. Success emits the info and then
 * completes, while failure becomes a TkRxException carrying the sign-in message and code.
 * SilentLoginAction creates one for each subscription.
 */
package app.login.connect;

import app.account.SignInRequest;
import app.login.connect.prefetch.PrefetchAccountInfoLoader;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public class LoginResultEmitter implements PrefetchAccountInfoLoader.PrefetchCallback {
    public final Emitter emitter;

    public LoginResultEmitter(SilentLoginAction func, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(PrefetchAccountInfo data) {
        emitter.onNext(data);
        emitter.onCompleted();
    }

    @Override
    public void onError(SignInRequest.SignInParams data) {
        // The error ends the stream, so startLoginFlow's subscriber continues the flow with null
        // account info.
        emitter.onError(new TkRxException(data.message, data.code, new Exception()));
    }
}
