/*
 * Sends update_email synchronously inside an Rx emitter, passing the new email and the current
 * password as byte arrays; UpdateEmailCallback relays the reply to the same emitter.
 */
package app.account.password;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class UpdateEmailAction implements Action1 {

    public final AccountRequestContext requestContext;
    public final String newEmail;
    public final String password;

    public UpdateEmailAction(AccountRequestContext requestContext,
                                String newEmail,
                                String password) {
        this.requestContext = requestContext;
        this.newEmail = newEmail;
        this.password = password;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new UpdateEmailCallback(this, emitter),
                requestContext.forumStatus, requestContext.context, null);

        ArrayList objects = new ArrayList();
        // Arguments go out in list order, so the email must be added before the password.
        objects.add(newEmail.getBytes());
        objects.add(password.getBytes());

        engine.callSyncList("update_email", objects);
    }
}
