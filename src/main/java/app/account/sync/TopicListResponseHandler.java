/*
 * Parses a search_topic engine response into Topic objects and emits them as one list, then
 * completes. A response that is not a map, or has no non-null topics array, produces an empty
 * list. Either way one list is emitted before completion.
 */
package app.account.sync;

import androidx.transition.ViewGroupUtilsApi14;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observer;

public class TopicListResponseHandler extends AbstractEngineListener {
    public final TopicSearchAction request;
    public final Emitter emitter;

    public TopicListResponseHandler(TopicSearchAction request, Emitter emitter) {
        super();
        this.request = request;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        Observer observer = emitter;
        SearchSession session = request.session;
        ArrayList<Topic> items;
        if (response.getResponse() instanceof HashMap) {
            MapPrefs parsed = new MapPrefs((HashMap) response.getResponse());
            HashMap map = parsed.map;
            if (map != null && map.containsKey("topics")) {
                // The topics value is cast to Object[], and each entry is then treated as a
                // HashMap.
                Object[] topics = (Object[]) parsed.getValue("topics");
                if (topics != null) {
                    items = new ArrayList<>();
                    for (Object entry : topics) {
                        Topic topic = ViewGroupUtilsApi14.parseTopic((HashMap) entry, session.context);
                        // Entries that parse to null are skipped, so 10 entries with 2 unparsable
                        // ones give 8 topics.
                        if (topic != null) {
                            // Each topic is stamped with the session's forum and its id as a
                            // string, so later steps know which forum it came from.
                            topic.setMelvodexForum(session.forum);
                            topic.setMelvodexForumId(String.valueOf(session.forum.getId()));
                            items.add(topic);
                        }
                    }
                    observer.onNext(items);
                    emitter.onCompleted();
                    // Returning here skips the empty-list fallback below, so only one list is
                    // emitted.
                    return;
                }
            }
        }
        // Fallback when the response is not a map, the map is null, the key is missing or the
        // array is null.
        items = new ArrayList<>();
        observer.onNext(items);
        emitter.onCompleted();
    }
}
