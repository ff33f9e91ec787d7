/*
 * Engine listener for the member-list call: it parses the reply into users through the fetcher's
 * repository and emits that list once before completing.
 */
package app.forumuser;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class ForumSearchResponseCallback extends AbstractEngineListener {
    public final MemberListFetcher fetcher;
    public final Emitter emitter;

    public ForumSearchResponseCallback(MemberListFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        emitter.onNext(fetcher.repository.parseUsers(response));
        emitter.onCompleted();
    }
}
