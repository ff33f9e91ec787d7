/*
 * Turns the forum-creation response into exactly one item followed by completion. A JSONObject
 * becomes the result of ApiResponse.parse, and anything else becomes null. The CreateForumAction
 * argument is not stored.
 */
package app.account.sync;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;

import org.json.JSONObject;

import rx.Emitter;

public class CreateForumCallback extends HttpRequestHelper.Callback2 {
    public final Emitter emitter;

    public CreateForumCallback(CreateForumAction createForumAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object obj) {
        if ((obj == null || !(obj instanceof JSONObject))) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }

        ApiResponse resp = ApiResponse.parse(obj);
        emitter.onNext(resp);
        emitter.onCompleted();
    }


}
