/*
 * Bridges a moderation request's response into an RxJava emitter. When the response arrives it
 * closes the progress dialog if it can, then emits the response as the only value and completes
 * the stream.
 */
package app.notice.award;

import com.melvodex.base.network.engine.EngineResponse;

import app.blog.request.ModerationRequest;
import app.util.ProgressHelper;
import rx.Emitter;

public class ReportResponseCallback implements ModerationRequest.ResponseListener {
    public final ProgressHelper progressHolder;
    public final Emitter emitter;

    public ReportResponseCallback(SubmitReplyAction action, ProgressHelper progressHelper, Emitter emitter) {
        this.progressHolder = progressHelper;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        try {
            progressHolder.dialog.dismiss();
        } catch (Exception e) {
            // the dialog may already be gone
        }
        // Every response, whatever its content, is passed on as one value and the stream
        // completes; this callback never signals an error.
        emitter.onNext(response);
        emitter.onCompleted();
    }
}
