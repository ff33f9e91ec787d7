/*
 * Calls the engine method get_thread_by_unread for a topic when subscribed, and lets
 * UnreadEngineCallback emit the response as a single item. The request carries topicId, perPage
 * and, on BBCode forums, returnHtml. Unlike ThreadPageEmitter, no page number is sent and the page
 * size comes from the caller.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class UnreadThreadEmitter implements Action1 {
    public final ForumTopicApi forumService;
    public final String topicId;
    public final int per;

    public UnreadThreadEmitter(final ForumTopicApi forumService, final String topicId, final int per) {
        this.forumService = forumService;
        this.topicId = topicId;
        this.per = per;
    }

    @Override
    public void call(final Object o) {
        final Emitter<EngineResponse> emitter = (Emitter<EngineResponse>) o;
        final MelvodexEngine melvodexEngine = new MelvodexEngine(new UnreadEngineCallback(this, emitter), this.forumService.forumStatus, this.forumService.context, null);
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("topicId", this.topicId);
        // per goes to the engine as given; no range check or default is applied here.
        linkedHashMap.put("perPage", this.per);
        if (this.forumService.forumStatus.isSupportBBCode()) {
            linkedHashMap.put("returnHtml", true);
        }
        melvodexEngine.callAsync("get_thread_by_unread", linkedHashMap, null, MelvodexEngine.PluginType.JSON);
    }
}
