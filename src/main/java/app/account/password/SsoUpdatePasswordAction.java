/*
 * Sends update_password for an SSO account synchronously inside an Rx emitter, with
 * SsoUpdatePasswordCallback forwarding the reply. The arguments are always three: the new password
 * as bytes, the session token, and an MD5 hex digest of forum id, account id and account key
 * joined by pipes.
 */
package app.account.password;

import app.forum.cache.AppUtils;
import app.status.UserSession;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class SsoUpdatePasswordAction implements Action1 {

    public final AccountRequestContext requestContext;
    public final String password;

    public SsoUpdatePasswordAction(AccountRequestContext requestContext,
                                String password) {
        this.requestContext = requestContext;
        this.password = password;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new SsoUpdatePasswordCallback(this, emitter),
                requestContext.forumStatus, requestContext.context, null);

        ArrayList objects = new ArrayList();
        objects.add(password.getBytes());

        objects.add(UserSession.getInstance().getToken());
        // Example: forum id 12, account id 345 and key k give the string 12|345|k, which is hashed
        // before sending.
        String updatePasswordString = requestContext.forumStatus.getForumId() + "|" + UserSession.getInstance().getAccountId() + "|" + UserSession.getInstance().getAccountKey();
        objects.add(AppUtils.md5Hex(updatePasswordString));

        engine.callSyncList("update_password", objects);
    }
}
