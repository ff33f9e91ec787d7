/*
 * Emits the raw HTTP response and completes on success, and passes the exception to the emitter on
 * error, with no parsing.
 */
package app.onboarding;

import app.account.HttpRequestHelper;

import okhttp3.Call;

import rx.Emitter;

/**
 * Passes the raw response on to the emitter
 */
public class PassThroughCallback extends HttpRequestHelper.Callback2 {
    public final Emitter emitter;

    public PassThroughCallback(ForumSearchAction parent, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object response) {
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        // No value is emitted before the error.
        emitter.onError(e);
    }
}
