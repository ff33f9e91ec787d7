/*
 * Delivers the forum-update response to the emitter that ForumUpdater.updateForum created. A
 * JSONObject is passed through ApiResponse.parse and emitted, and then the stream completes. The
 * ForumUpdateTask argument is not stored.
 */
package app.account.sync;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;

import org.json.JSONObject;

import rx.Emitter;

public class ForumUpdateCallback extends HttpRequestHelper.Callback2 {
    public final Emitter emitter;

    public ForumUpdateCallback(ForumUpdater.ForumUpdateTask forumUpdateTask, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object obj) {
        // A non-JSON payload produces a single null item followed by completion.
        if ((obj == null || !(obj instanceof JSONObject))) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }

        // If parse returns null, that null is the emitted item.
        ApiResponse resp = ApiResponse.parse(obj);
        emitter.onNext(resp);
        emitter.onCompleted();
    }

}
