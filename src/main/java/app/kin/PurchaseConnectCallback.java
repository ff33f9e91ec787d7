/*
 * Continues a purchase after Kin login into fetching the earn token for the order. A login failure
 * releases the order's claim and errors the emitter.
 */
package app.kin;

import app.post.data.Task;

import rx.Emitter;

public class PurchaseConnectCallback implements KinManager.LoginCallback {
    public final KinManager manager;
    public final Emitter emitter;
    public final Task order;

    public PurchaseConnectCallback(KinManager manager, Emitter emitter, Task order) {
        this.manager = manager;
        this.emitter = emitter;
        this.order = order;
    }

    @Override
    public void onError(String msg) {
        manager.releaseClaim(order);
        emitter.onError(new RuntimeException(msg));
    }

    @Override
    public void success() {
        manager.fetchEarnToken(emitter, order, false);
    }
}
