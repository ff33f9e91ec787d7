package app.push;

import java.util.concurrent.Callable;

import app.forum.cache.AppUtils;
import app.status.UserSession;

import com.syledor.tapatalkpro.MelvodexApp;

/** Sends the device's push token to the server again, for the signed-in user. */
public class RegisterTokenCallable implements Callable<Void> {
    public final InstanceIdClient client;

    public RegisterTokenCallable(InstanceIdClient client) {
        this.client = client;
    }

    @Override
    public Void call() {
        // Without a stored au_id, getUserId returns 0 and the id sent is "0".
        AppUtils.registerPushToken(MelvodexApp.instance, String.valueOf(UserSession.getInstance().getUserId()));
        // Void callable: only completion or an exception matters to the caller.
        return null;
    }
}
