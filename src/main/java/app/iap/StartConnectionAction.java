/*
 * Makes sure the BillingManager is initialized and connected before other billing calls. It
 * initializes on first use and emits true at once when the manager reports a connection and the
 * client is ready. Otherwise it starts a connection, and the outcome reaches the emitter through
 * EmitterConnectListener wrapped in BillingConnectionListener.
 */
package app.iap;

import android.content.Context;

import rx.Emitter;
import rx.functions.Action1;

public final class StartConnectionAction implements Action1<Emitter<Boolean>> {
    private final BillingManager manager;
    private final Context context;

    public StartConnectionAction(BillingManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // The flag is checked before the client is touched below, and initialize runs only while
        // the flag reads false.
        if (!manager.getInitialized().get()) {
            manager.initialize(context);
        }
        // Both the manager's flag and isReady must hold; a stale flag with a client that is not
        // ready falls through to a fresh startConnection.
        if (manager.getConnected().get() && manager.getBillingClient().isReady()) {
            emitter.onNext(true);
            emitter.onCompleted();
        } else {
            BillingManager.BillingConnectionListener stateListener =
                    new BillingManager.BillingConnectionListener(new EmitterConnectListener(emitter));
            /*
             * StartConnection
             */
            manager.getBillingClient().startConnection(stateListener);
        }
    }

}
