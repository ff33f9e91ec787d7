/*
 * Bridges a token fetch to an rx Emitter. A success with a non-empty ttid emits it and completes.
 * Any other outcome, including success with an empty ttid, errors with the given message.
 */
package app.forum.tasks;

import app.account.DynamicTokenFetcher;
import app.util.StringUtils;

import com.melvodex.base.util.TkRxException;

import rx.Emitter;

public class TkRxCallback implements DynamicTokenFetcher.TokenCallback {

    public final Emitter emitter;

    public TkRxCallback(SubforumTask subscribeAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onToken(boolean isSuccess, String ttid, boolean error, String message) {
        if (isSuccess && !StringUtils.isEmptyString(ttid)) {
            emitter.onNext(ttid);
            emitter.onCompleted();
        } else {
            emitter.onError(new TkRxException(message));
        }
    }
}
