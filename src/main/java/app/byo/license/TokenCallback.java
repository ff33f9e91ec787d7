/*
 * Sync listener that, whatever the outcome, emits false and completes. The waiting subscriber
 * always finishes, with no sign of a new sign-in.
 */
package app.byo.license;

import com.melvodex.base.model.MelvodexForum;

import app.account.sync.ForumSyncTask;

import rx.Emitter;

public class TokenCallback implements ForumSyncTask.ForumSyncListener {
    public final Emitter emitter;

    public TokenCallback(LoginStateAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    public void onSyncResult(boolean result, MelvodexForum forum) {
        emitter.onNext(false);
        emitter.onCompleted();
    }
}
