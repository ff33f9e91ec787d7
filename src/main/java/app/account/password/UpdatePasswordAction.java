/*
 * Sends update_password synchronously inside an Rx emitter with the old and new passwords as byte
 * arrays, old first; UpdatePasswordCallback relays the reply. Unlike SsoUpdatePasswordAction, it
 * sends no token or digest.
 */
package app.account.password;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class UpdatePasswordAction implements Action1 {

    public final AccountRequestContext requestContext;
    public final String oldPassword;
    public final String newPassword;

    public UpdatePasswordAction(AccountRequestContext requestContext,
                                String oldPassword,
                                String newPassword) {
        this.requestContext = requestContext;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new UpdatePasswordCallback(this, emitter),
                requestContext.forumStatus, requestContext.context, null);

        ArrayList objects = new ArrayList();
        // String.getBytes uses the platform default charset, so non-ASCII passwords are encoded by
        // that charset.
        objects.add(oldPassword.getBytes());
        objects.add(newPassword.getBytes());

        engine.callSyncList("update_password", objects);
    }
}
