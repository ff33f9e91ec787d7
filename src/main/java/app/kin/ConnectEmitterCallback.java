/*
 * Continues a Kin login into the P2P token fetch on the same emitter with the stored Tip; a login
 * failure becomes a RuntimeException carrying the message.
 */
package app.kin;

import app.post.data.Tip;

import rx.Emitter;

public class ConnectEmitterCallback implements KinManager.LoginCallback {
    public final KinManager manager;
    public final Emitter emitter;
    public final Tip data;

    public ConnectEmitterCallback(KinManager manager, Emitter emitter, Tip data) {
        this.manager = manager;
        this.emitter = emitter;
        this.data = data;
    }

    @Override
    public void onError(String msg) {
        emitter.onError(new RuntimeException(msg));
    }

    @Override
    public void success() {
        manager.fetchP2pToken(emitter, data);
    }
}
