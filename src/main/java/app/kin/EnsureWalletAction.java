/*
 * Supplies the p2p token for a tip and starts the Kin SDK first when the manager is not ready.
 */
package app.kin;

import com.syledor.tapatalkpro.MelvodexApp;

import rx.Emitter;
import rx.functions.Action1;

import app.post.data.Tip;

public final class EnsureWalletAction implements Action1<Emitter<String>> {
    public final KinManager manager;
    public final Tip request;

    public EnsureWalletAction(KinManager manager, Tip request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void call(Emitter<String> emitter) {
        // A ready manager fetches the token at once. Otherwise ConnectEmitterCallback receives the
        // manager, emitter and tip, so it can act once startup reports back.
        if (manager.isReady()) {
            manager.fetchP2pToken(emitter, request);
        } else {
            MelvodexApp.instance.getApplicationContext();
            manager.startKin(new ConnectEmitterCallback(manager, emitter, request));
        }
    }
}
