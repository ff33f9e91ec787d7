/*
 * The first step of the search chain: it fetches the forum's status with a synchronous
 * ForumApiCall and passes the outcome to StatusCallback.
 */
package app.account.sync;

import app.util.ForumApiCall;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import rx.Emitter;
import rx.functions.Action1;

public class StatusFetcher implements Action1<Emitter<ForumStatus>> {
    public final SearchSession session;

    public StatusFetcher(SearchSession session) {
        this.session = session;
    }

    @Override
    public void call(Emitter<ForumStatus> emitter) {
        ForumApiCall api = new ForumApiCall(
                session.context, session.forum, MelvodexEngine.CallMethod.SNC);
        api.pageSize = 10;
        api.pageIndex = 10;
        // If the session is already canceled, the stream ends with an error and the API is not
        // called.
        if (session.canceled) {
            emitter.onError(null);
        } else {
            api.execute(false, new StatusCallback(this, emitter));
        }
    }
}
