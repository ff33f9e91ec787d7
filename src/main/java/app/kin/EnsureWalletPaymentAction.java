/*
 * Supplies the earn token for a task. If the manager is not ready, the Kin SDK is started first.
 */
package app.kin;

import com.syledor.tapatalkpro.MelvodexApp;

import rx.Emitter;
import rx.functions.Action1;

import app.post.data.Task;

public final class EnsureWalletPaymentAction implements Action1<Emitter<String>> {
    public final KinManager manager;
    public final Task listener;

    public EnsureWalletPaymentAction(KinManager manager, Task listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void call(Emitter<String> emitter) {
        if (manager.isReady()) {
            // Passes true as the third argument, the same as PaymentStatusAction does.
            manager.fetchEarnToken(emitter, listener, true);
        } else {
            MelvodexApp.instance.getApplicationContext();
            // PurchaseConnectCallback holds the manager, emitter and task, which lets it continue
            // the fetch path after startup calls back.
            manager.startKin(new PurchaseConnectCallback(manager, emitter, listener));
        }
    }
}
