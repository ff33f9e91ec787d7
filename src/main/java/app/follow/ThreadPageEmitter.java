/*
 * Requests one page of a topic through the engine when subscribed. It builds a get_thread
 * parameter map and lets ThreadEngineCallback emit the engine's response as a single item. The
 * page size is fixed at 10, so the caller's item offset is converted to a one-based page number.
 */
package app.follow;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class ThreadPageEmitter implements Action1 {
    public final ForumTopicApi forumService;

    public final String topicId;

    public final int offset;

    public ThreadPageEmitter(final ForumTopicApi forumService, final String topicId, final int offset) {
        this.forumService = forumService;
        this.topicId = topicId;
        this.offset = offset;
    }

    @Override
    public void call(final Object o) {
        final Emitter<EngineResponse> emitter = (Emitter<EngineResponse>) o;
        final MelvodexEngine melvodexEngine = new MelvodexEngine(new ThreadEngineCallback(this, emitter), this.forumService.forumStatus, this.forumService.context, null);
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("topicId", this.topicId);
        // Integer division maps offsets 0 to 9 to page 1, offset 10 to page 2 and offset 25 to
        // page 3.
        linkedHashMap.put("page", this.offset / 10 + 1);
        linkedHashMap.put("perPage", 10);
        // returnHtml is added only for forums that support BBCode; otherwise the key is absent
        // rather than false.
        if (this.forumService.forumStatus.isSupportBBCode()) {
            linkedHashMap.put("returnHtml", true);
        }
        melvodexEngine.callAsync("get_thread", linkedHashMap, null, MelvodexEngine.PluginType.JSON);
    }
}
