/*
 * Turns a sign-in result into an emitter signal. Success emits true and completes; failure sends a
 * RuntimeException instead of a value.
 */
package app.byo.license;

import app.account.signin.AccountSignInHelper;
import app.network.request.ApiResponse;

import rx.Emitter;

public class SilentTokenCallback implements AccountSignInHelper.SignInCallback {
    public final Emitter emitter;

    public SilentTokenCallback(LoginStateAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResult(boolean result, ApiResponse response) {
        if (result) {
            emitter.onNext(true);
            emitter.onCompleted();
        } else {
            emitter.onError(new RuntimeException("Register silent token failed"));
        }
    }
}
