/*
 * Bridges the thread-fetch callback to an Rx emitter: a loaded topic emits its prefix and
 * completes the stream, and an error fails the stream with a TkRxException.
 */
package app.forum.newtopic.prefix;

import app.follow.ForumTopicApi;

import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.Topic;

import rx.Emitter;

public class PrefixEmitterCallback implements ForumTopicApi.ThreadCallback {

    public final Emitter emitter;

    public PrefixEmitterCallback(UnreadThreadFetcher unreadThreadFetcher, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onTopic(Topic topic, String topicTitle) {
        emitter.onNext(topic.getPrefix());
        // Completing right after the single onNext makes the stream deliver exactly one prefix.
        emitter.onCompleted();
    }

    @Override
    public void onError3(boolean registerBlockForum, String classHashCode, String message) {
        emitter.onError(new TkRxException(""));
    }
}
