/*
 * Builds the parameter map for a forum "search" call from the advanced search options, and runs
 * that call when an Rx Observable subscribes, serving as the Observable's on-subscribe action. The
 * subscriber's Emitter is wrapped in an EngineEmitterCallback. The engine's reply therefore
 * reaches the subscriber as one HashMap followed by completion, or as an error when the reply is
 * null. The engine takes its forum status and context from the SearchResultParser passed in.
 */
package app.forum.search;

import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.util.StringUtils;
import rx.Emitter;
import rx.functions.Action1;

/**
 * The request of making search request to the server
 */
public class SearchRequest implements Action1 {

    public final SearchResultParser searchHost;

    public final int page;
    public final AdvancesearchContrast searchOptions;
    public final String searchId;

    public SearchRequest(
        SearchResultParser searchHost,
        int page,
        AdvancesearchContrast searchOptions,
        String searchId
    ) {
        this.searchHost = searchHost;
        this.page = page;
        this.searchOptions = searchOptions;
        this.searchId = searchId;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;

        // Each call builds a fresh engine whose callback holds this request and the subscriber's
        // emitter; the fourth argument is passed as null.
        MelvodexEngine engine = new MelvodexEngine(
            new EngineEmitterCallback(this, emitter),
            searchHost.forumStatus,
            searchHost.context,
            null
        );

        ArrayList<Object> params = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();

        map.put("page", page);
        // Fixed at 20 per page, matching the page count worked out in
        // TopicTitleSearchFragment.subscribeResults.
        map.put("perpage", 20);
        // Keywords are sent as UTF-8 bytes, not as a String.
        map.put("keywords", StringUtils.getUtf8Bytes(searchOptions.KEYWORD));
        map.put("titleonly", searchOptions.TITLEONLY ? 1 : 0);

        if (!StringUtils.isEmptyString(searchOptions.THREADID)) {
            map.put("threadid", searchOptions.THREADID);
        }

        // started_by is only sent when SHOWPOSTS is false; when posts are shown the key is left
        // out rather than sent as 0.
        if (!searchOptions.SHOWPOSTS) {
            map.put("started_by", searchOptions.STARTBY ? 1 : 0);
        }

        map.put("showposts", searchOptions.SHOWPOSTS ? 1 : 0);

        if (!StringUtils.isEmptyString(searchOptions.USERNAME)) {
            map.put("searchuser", searchOptions.USERNAME);
        }

        if (!StringUtils.isEmptyString(searchOptions.FORUMID)) {
            map.put("forumid", searchOptions.FORUMID);
            // The forum id is sent twice: as a plain value and as a one-element only_in list.
            map.put("only_in", Collections.singletonList(searchOptions.FORUMID));
        }

        // searchid is added only when a search id was passed in, so without one the key is absent
        // from the map.
        if (!StringUtils.isEmptyString(searchId) && !"".equals(searchId)) {
            map.put("searchid", searchId);
        }

        if (!StringUtils.isEmptyString(searchOptions.USERID)) {
            map.put("userid", searchOptions.USERID);
        }

        params.add(map);
        // The params list holds this single map, which is passed as the one argument of the
        // "search" method.
        engine.callSyncList("search", params);
    }
}
