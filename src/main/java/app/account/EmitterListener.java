/*
 * Pairs a logout action with its Rx emitter so AccountDeleter can be given a DeleteListener tied
 * to that subscription.
 */
package app.account;

import rx.Emitter;

public class EmitterListener implements AccountDeleter.DeleteListener {

    public final AccountRepository.LogoutAction repository;
    public final Emitter emitter;

    public EmitterListener(AccountRepository.LogoutAction repository, Emitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

}
