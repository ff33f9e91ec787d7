package app.follow;

import android.app.Activity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.network.request.EngineListener;

// Holds an engine for the forum and a retry flag; responses are ignored.
public class ForumEngineCallback implements EngineListener {
    public boolean loading;
    public MelvodexEngine engine;
    /** This callback shows no progress; callers may still turn it off. */
    public boolean showProgress;

    /**
     * With a null activity or status no engine is built, so engine stays null.
     */
    public ForumEngineCallback(Activity activity, ForumStatus status) {
        if(activity == null || status == null)
            return;

        engine = new MelvodexEngine(this, status, activity, null);
    }

    /**
     * The retry flag is stored in loading; isRetryable returns whatever was last set.
     */
    @Override
    public void setRetryable(boolean canRetry){
        loading = canRetry;
    }

    @Override
    public boolean isRetryable(){
        return loading;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {

    }
}
