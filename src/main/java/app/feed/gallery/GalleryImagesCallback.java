/*
 * Bridges the HTTP JSON callback to an Rx emitter. Success emits the response object and failure
 * emits the exception itself as an item. Both paths then complete, so subscribers never get
 * onError from this source.
 */
package app.feed.gallery;

import app.account.HttpRequestHelper;

import okhttp3.Call;

import rx.Emitter;

public class GalleryImagesCallback extends HttpRequestHelper.JsonCallback {
    public final Emitter emitter;

    public GalleryImagesCallback(GalleryImagesFetchAction holder, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object obj) {
        this.emitter.onNext(obj);
        this.emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception exception) {
        // The exception travels as an ordinary item. GalleryImagesParser turns anything that is
        // not a JSONObject into an empty list.
        this.emitter.onNext(exception);
        this.emitter.onCompleted();
    }
}
