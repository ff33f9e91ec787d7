/*
 * Runs the forget_password remote call synchronously inside an Rx emitter. call receives the
 * emitter, builds an engine whose listener is a ForgetPasswordCallback holding that emitter, and
 * sends the account name as bytes. When the forum registers through SSO and the session has a
 * token, the token and an MD5 hex digest of forum id, account id and account key are appended.
 */
package app.account.password;

import android.text.TextUtils;

import app.forum.cache.AppUtils;
import app.status.UserSession;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class ForgetPasswordAction implements Action1 {

    public final AccountRequestContext requestContext;
    public final String account;

    public ForgetPasswordAction(AccountRequestContext requestContext,
                                String account) {
        this.requestContext = requestContext;
        this.account = account;
    }
    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new ForgetPasswordCallback(this, emitter),
                requestContext.forumStatus, requestContext.context, null);

        ArrayList objects = new ArrayList();
        objects.add(account.getBytes());
        // Without a token the request carries only the account bytes, so it has one argument
        // instead of three.
        if (requestContext.forumStatus.isSsoRegister() && !TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            objects.add(UserSession.getInstance().getToken());
            String forgetPasswordString = requestContext.forumStatus.getForumId() + "|" + UserSession.getInstance().getAccountId() + "|" + UserSession.getInstance().getAccountKey();
            objects.add(AppUtils.md5Hex(forgetPasswordString));
        }

        engine.callSyncList("forget_password", objects);
    }
}
