/*
 * Completes a Kin login for KinManager. On success it registers the balance and offer-click
 * observers, marks the manager initialized, registers the wallet, pushes the known offers and
 * notifies the caller. It then claims the queued Tasks if the manager is ready. Any failure,
 * reported by the SDK or thrown as ClientException, resets initialized and starting to false and
 * passes the message to the optional callback.
 */
package app.kin;

import app.post.data.Task;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.KinCallback;
import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.exception.KinEcosystemException;

public class KinLoginCallback implements KinCallback<Void> {
    public final KinManager manager;
    public final KinManager.LoginCallback callback;

    public KinLoginCallback(KinManager manager, KinManager.LoginCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(KinEcosystemException e) {
        manager.initialized = false;
        manager.starting = false;
        if (callback != null) {
            callback.onError(e.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(Void response) {
        try {
            // Each observer is removed before it is added, so a repeated login leaves it
            // registered once rather than twice.
            Kin.removeBalanceObserver(manager.balanceObserver);
            Kin.addBalanceObserver(manager.balanceObserver);
            Kin.removeNativeOfferClickedObserver(manager.offerClickObserver);
            Kin.addNativeOfferClickedObserver(manager.offerClickObserver);
            // The flags are set before callback.success and the isReady check, so both see the
            // manager as initialized.
            manager.initialized = true;
            manager.starting = false;
            // Pending offer ids are cleared here; the queued Task objects are drained below
            // instead.
            manager.pendingOfferIds.clear();

            manager.registerWallet();
            // The offers already held by the manager are pushed again now that login has
            // succeeded.
            manager.setOffers(manager.offers.values(), true);
            if (callback != null) {
                callback.success();
            }

            // poll removes each queued Task until the queue is empty, so every pending offer is
            // claimed once.
            if (manager.isReady()) {
                Task poll;
                while ((poll = manager.pendingOffers.poll()) != null) {
                    manager.claimOffer(poll);
                }
            }
        } catch (ClientException e) {
            manager.initialized = false;
            manager.starting = false;
            if (callback != null) {
                callback.onError(e.getLocalizedMessage());
            }
        }
    }
}
