/*
 * Rx action that, when called with an emitter, fetches one batch of topics for a forum through a
 * new engine wired to TopicEmitterCallback. It reuses the owner's forum status and context. The
 * request is made with callSyncList, unlike the async calls used elsewhere.
 */
package app.feed.item;

import app.search.parse.SearchResultParser;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class TopicLoader implements Action1 {
    public final String forumId;
    public final int page;
    public final TopicEngineCallback owner;

    public TopicLoader(TopicEngineCallback o, String forum, int start) {
        owner = o;
        forumId = forum;
        page = start;
    }

    @Override
    public void call(Object e) {
        // Replaces the owner's engine, so later calls on owner.engine also report to this emitter.
        owner.engine = new MelvodexEngine(new TopicEmitterCallback(this, (Emitter) e), owner.forumStatus,
                owner.context, new SearchResultParser(owner.forumStatus));
        ArrayList<Object> args = new ArrayList<>();
        args.add(forumId);
        args.add(page);
        // page is used directly as the first index, and the last index covers 10 items; for
        // example, page 20 requests 20..29.
        int start = page;
        int loadSize = 10;

        args.add(start + loadSize - 1);
        owner.engine.callSyncList("get_topic", args);
    }
}
