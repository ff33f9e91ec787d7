/*
 * Bridges the prefetch loader's callback into an RxJava Emitter: a success emits the fetched
 * account info once and then completes the stream, and a failure ends the stream with an error.
 */
package app.slidingmenu.listeners;

import app.account.SignInRequest;
import app.login.connect.prefetch.PrefetchAccountInfoLoader;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public class AccountInfoCallback implements PrefetchAccountInfoLoader.PrefetchCallback {
    public final Emitter emitter;
    public AccountInfoCallback(AccountPrefetchAction accountPrefetchAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(PrefetchAccountInfo info) {
        emitter.onNext(info);
        emitter.onCompleted();
    }

    @Override
    public void onError(SignInRequest.SignInParams params) {
        // The error carries the message and code from the sign-in params, wrapped with a new plain
        // Exception created here.
        emitter.onError(new TkRxException(params.message, params.code, new Exception()));
    }
}
