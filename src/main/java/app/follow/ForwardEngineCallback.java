/*
 * Passes each engine response on to the listener given at construction and does nothing when that
 * listener is null. The ForumTopicApi argument is not kept.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;

public class ForwardEngineCallback extends AbstractEngineListener {
    public final AbstractEngineListener delegate;

    public ForwardEngineCallback(ForumTopicApi forumTopicApi, AbstractEngineListener callback) {
        this.delegate = callback;
    }

    @Override
    public void onEngineResponse(EngineResponse response){
        if(delegate != null)
            delegate.onEngineResponse(response);
    }
}
