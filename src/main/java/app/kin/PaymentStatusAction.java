/*
 * Fetches the earn token for a task without checking whether the SDK is ready.
 * EnsureWalletPaymentAction, by contrast, starts the SDK first when it is not ready.
 */
package app.kin;

import rx.Emitter;
import rx.functions.Action1;

import app.post.data.Task;

public final class PaymentStatusAction implements Action1<Emitter<String>> {
    public final KinManager manager;
    public final Task listener;

    public PaymentStatusAction(KinManager manager, Task listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void call(Emitter<String> emitter) {
        manager.fetchEarnToken(emitter, listener, true);
    }
}
