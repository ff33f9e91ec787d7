package app.feed.item;

import android.content.Context;

import app.network.request.EngineListener;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

/**
 * Listener that owns one MelvodexEngine per forum; responses are ignored, so it only carries the
 * engine and a retry flag.
 */
public class ForumEngineHandler implements EngineListener {

    public ForumStatus forumStatus;
    public MelvodexEngine engine;
    public boolean loading;

    public ForumEngineHandler(ForumStatus forumStatus, Context context) {
        // The engine is handed this listener before forumStatus is assigned, so anything it calls
        // back during construction would see a null forumStatus.
        engine = new MelvodexEngine(this, forumStatus, context, null);
        this.forumStatus = forumStatus;
    }

    @Override
    public void setRetryable(boolean retryable) {
        // The retry flag is stored in the loading field, so setRetryable and isRetryable read and
        // write the same value.
        loading = retryable;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {

    }

    @Override
    public boolean isRetryable() {
        return loading;
    }

    /** Whether the caller wants the answer reported; this handler reports none. */
    public boolean notifyResult;
}
