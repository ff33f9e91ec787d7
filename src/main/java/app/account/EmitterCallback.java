package app.account;

import app.network.request.ApiResponse;

import okhttp3.Call;

import rx.Emitter;

/**
 * Bridges an HTTP callback to an RxJava Emitter: a successful result is parsed into an
 * ApiResponse, emitted, and the stream completes, while a failure goes to onError.
 */
public class EmitterCallback extends HttpRequestHelper.Callback2 {
    public final Emitter emitter;

    public EmitterCallback(ProfileUpdateAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        ApiResponse response = ApiResponse.parse(result);
        emitter.onNext(response);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        emitter.onError(e);
    }
}
