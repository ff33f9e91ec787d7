/*
 * Finishes a logout, whatever the server replied, by dropping the forum's cached status and
 * emitting true.
 */
package app.account;

import com.melvodex.base.network.engine.EngineResponse;

import app.network.request.AbstractEngineListener;
import app.util.ForumStatusCache2;
import rx.Emitter;

public class LogoutResponseHandler extends AbstractEngineListener {

    public final AccountRepository.LogoutAction repository;
    public final Emitter emitter;

    public LogoutResponseHandler(AccountRepository.LogoutAction repository, Emitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        ForumStatusCache2 cache = ForumStatusCache2.SingletonHolder.INSTANCE;
        int forumId = repository.accountRepository.forum.getId();
        // The cache entry is keyed by forum id, so after this the status has to be rebuilt.
        cache.forumStatusMap.remove(forumId);
        repository.accountRepository.forum.setDataLeaved();
        // Success is reported without reading the response, so a failed server logout still emits
        // true.
        emitter.onNext(true);
        emitter.onCompleted();
    }
    
}
