/*
 * Finishes an account delete request: when a listener was given, it drops the forum's cached
 * ForumStatus, marks the forum as left and completes the listener's emitter with true, without
 * looking at the response content.
 */
package app.account;

import app.network.request.ApiResponse;
import app.util.ForumStatusCache2;

public class AccountDeleteCallback implements DeleteResultCallback {
    public final AccountDeleter.DeleteListener listener;
    
    public AccountDeleteCallback(AccountDeleter deleter, AccountDeleter.DeleteListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onResult(ApiResponse response) {
        if (this.listener != null) {
            EmitterListener listener = (EmitterListener) this.listener;
            // The map is keyed by forum id, the same map UnsubscribeForumCallback fills, so no
            // status for the deleted account stays cached.
            ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.remove(listener.repository.accountRepository.forum.getId());
            listener.repository.accountRepository.forum.setDataLeaved();
            listener.emitter.onNext(true);
            listener.emitter.onCompleted();
        }
    }
}
