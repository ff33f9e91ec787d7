/*
 * Turns the forum status API callback into a single emission followed by completion. It emits the
 * status on success and null on error, so a failure reaches SearchStatusMapper as a null status
 * rather than as a stream error.
 */
package app.account.sync;

import com.melvodex.base.forum.ForumStatus;

import app.util.ForumApiCall;
import rx.Emitter;

public class StatusCallback implements ForumApiCall.ForumStatusListener {
    public final Emitter emitter;

    public StatusCallback(StatusFetcher host, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onError(int errorCode, String message) {
        emitter.onNext(null);
        emitter.onCompleted();
    }

    @Override
    public void onSuccess(ForumStatus status) {
        emitter.onNext(status);
        emitter.onCompleted();
    }
}
