/*
 * Turns one engine reply into a single Rx emission: the parsed TopicFeedItem is emitted and the
 * stream completed. The loader argument is not stored.
 */
package app.feed.item;

import app.network.request.AbstractEngineListener;
import app.topic.feed.TopicFeedItem;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class TopicEmitterCallback extends AbstractEngineListener {
    public final Emitter emitter;

    public TopicEmitterCallback(TopicLoader loader, Emitter e) {
        super();
        emitter = e;
    }

    @Override
    public void onEngineResponse(EngineResponse note) {
        if (note == null) {
            // A null reply ends the stream as an error with a null throwable, and nothing is
            // emitted.
            emitter.onError(null);
            return;
        }
        TopicFeedItem result = (TopicFeedItem) note.getResponse(true);
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
