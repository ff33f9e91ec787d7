/*
 * Engine listener that parses a reply into users through the fetcher's repository and emits that
 * list once before completing.
 */
package app.forumuser;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Emitter;

public class MemberListResponseCallback extends AbstractEngineListener {
    public final RecentMemberListFetcher fetcher;
    public final Emitter emitter;

    public MemberListResponseCallback(RecentMemberListFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        emitter.onNext(fetcher.repository.parseUsers(response));
        emitter.onCompleted();
    }
}
