/*
 * Rx emitter action that sends an asynchronous get_thread_by_unread request, with the loader's
 * prefix string as UTF-8 bytes and a page size of ten. The answer passes through
 * UnreadThreadCallback to PrefixEmitterCallback, which emits the found topic's prefix or an error.
 */
package app.forum.newtopic.prefix;

import app.follow.ForumTopicApi;
import app.follow.UnreadThreadCallback;
import app.util.StringUtils;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class UnreadThreadFetcher implements Action1 {

    public final PrefixLoadFunc loader;

    public UnreadThreadFetcher(PrefixLoadFunc loader) {
        this.loader = loader;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        ForumTopicApi api = new ForumTopicApi(loader.activity.forumStatus, loader.activity.context);
        String groupId = loader.prefix;
        int pageSize = 10;
        PrefixEmitterCallback callback = new PrefixEmitterCallback(this, emitter);
        MelvodexEngine engine = new MelvodexEngine(new UnreadThreadCallback(api, callback),
                api.forumStatus, api.context, null);
        ArrayList<Object> params = new ArrayList<>();
        params.add(StringUtils.getUtf8Bytes(groupId));
        params.add(pageSize);
        // A third parameter, true, is added only when the forum supports BBCode; otherwise the
        // request carries two parameters.
        if (api.forumStatus.isSupportBBCode()) {
            params.add(true);
        }
        engine.callAsyncList("get_thread_by_unread", params);
    }
}
