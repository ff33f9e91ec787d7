/*
 * Loads one topic through the forum engine when subscribed to, acting as the body of an Rx emitter
 * source. call() builds an engine whose listener passes its response to the emitter and whose
 * parser is a SearchResultParser. It then calls get_topic with the topic id followed by two zeros.
 */
package app.blog.request;

import app.search.parse.SearchResultParser;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class TopicFetcher implements Action1 {

    public final TopicListApi source;
    public final String topicId;

    public TopicFetcher(TopicListApi source, String topicId) {
        this.source = source;
        this.topicId = topicId;
    }

    @Override
    public void call(Object o) {
        // The argument must be an Rx Emitter, or the cast fails.
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new EngineResponseSubscriber(this, emitter),
                source.forumStatus,
                source.context,
                new SearchResultParser(source.forumStatus)
        );
        ArrayList<Object> objects = new ArrayList<>();
        objects.add(topicId);
        objects.add(0);
        objects.add(0);
        engine.callSyncList("get_topic", objects);
    }

}
