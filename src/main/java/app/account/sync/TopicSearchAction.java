/*
 * Runs the search_topic call for one forum. It requests page 1 with 10 results per page and hands
 * the response to TopicListResponseHandler, which emits the parsed list to this emitter.
 */
package app.account.sync;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.Emitter;
import rx.functions.Action1;

public class TopicSearchAction implements Action1<Emitter<ArrayList<Topic>>> {

    public final SearchSession session;
    public final ForumStatus status;

    public TopicSearchAction(SearchSession session, ForumStatus status) {
        this.session = session;
        this.status = status;
    }

    @Override
    public void call(Emitter<ArrayList<Topic>> emitter) {
        MelvodexEngine engine = new MelvodexEngine(
                new TopicListResponseHandler(this, emitter), status, session.context, null);
        LinkedHashMap map = new LinkedHashMap();
        byte[] keywordBytes;
        try {
            // Encodes the keyword as UTF-8 bytes; if that throws, the platform default charset is
            // used instead.
            keywordBytes = session.keyword.getBytes(Charset.forName("UTF-8"));
        } catch (Exception e) {
            keywordBytes = session.keyword.getBytes();
        }
        // Forums that support JSON get the keyword as a string; the others get the byte array.
        if (status.isJsonSupport(session.context)) {
            map.put("keywords", session.keyword);
        } else {
            map.put("keywords", keywordBytes);
        }
        map.put("page", 1);
        map.put("perPage", 10);
        engine.pageIndex = 10;
        engine.pageSize = 10;
        // The engine is built before this check, but when the session is canceled no request is
        // sent and the stream ends with an error.
        if (session.canceled) {
            emitter.onError(null);
        } else {
            engine.callSync("search_topic", map,
                    null, MelvodexEngine.PluginType.JSON);
        }
    }
}
