/*
 * Runs a synchronous get_id_by_url engine call on the given url list when an Emitter subscribes.
 * SubforumResponseHandler reads this action's request and pushes one ResultHolder to the same
 * emitter.
 */
package app.forum.nav;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class IdLookupAction implements Action1 {
    public final ArrayList urls;

    public final ForumRequestHolder request;

    public IdLookupAction(ForumRequestHolder bridge, ArrayList inputUrls) {
        this.request = bridge;
        this.urls = inputUrls;
    }

    @Override
    public void call(Object info) {
        Emitter emitter = (Emitter) info;
        MelvodexEngine executor = new MelvodexEngine(new SubforumResponseHandler(this, emitter), this.request.forumStatus, this.request
                .appContext, null);
        executor.callSyncList("get_id_by_url", urls);
    }
}
