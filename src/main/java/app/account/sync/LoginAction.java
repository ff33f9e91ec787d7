/*
 * Acts as an Observable source that emits a forum status, logging in first when needed. A valid,
 * unexpired login passes straight through. Otherwise it tries an SSO login or a
 * username-and-password login through ForumLoginRequest, and LoginCallback finishes the stream. If
 * neither login applies, the status is emitted unchanged. Each path emits one status and then
 * completes.
 */
package app.account.sync;

import app.account.ForumLoginRequest;
import app.status.UserSession;
import app.util.StringUtils;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import rx.Emitter;
import rx.functions.Action1;

public class LoginAction implements Action1<Emitter<ForumStatus>> {

    public final SearchSession session;
    public final ForumStatus status;

    public LoginAction(SearchSession session, ForumStatus status) {
        this.session = session;
        this.status = status;
    }

    @Override
    public void call(Emitter<ForumStatus> emitter) {
        // Already logged in and not expired, so no login request is made.
        if (status.isLogin() && !status.loginExpire) {
            emitter.onNext(status);
            emitter.onCompleted();
        } else {
            ForumLoginRequest request = new ForumLoginRequest(
                    session.context, status, MelvodexEngine.CallMethod.SNC);
            request.setTimeouts(10, 10);
            LoginCallback cb = new LoginCallback(this, emitter);

            // SSO login is used only when there is no app-wide user session, the forum signs in
            // through SSO, a username is stored and no password is stored. Only the username is
            // sent.
            if (!UserSession.getInstance().isLoggedIn() &&
                    (status.isSsoSign() || status.isSsoLogin()) &&
                    !StringUtils.isEmptyString(status.melvodexForum.getUserName()) &&
                    !status.melvodexForum.hasPassword()) {
                request.loginWithSso(
                        status.melvodexForum.getUserName(), null,
                        null, false, false, false, null,
                        false, cb, null);
            } else if (!StringUtils.isEmptyString(status.melvodexForum.getUserName()) &&
                    status.melvodexForum.hasPassword()) {
                // With both a stored username and a stored password, a regular login runs with the
                // saved credentials.
                request.login(status.melvodexForum.getUserName(),
                        status.melvodexForum.getPassword(),
                        true, false, false, false, cb, null);
            } else {
                // With no usable credentials, the unchanged status goes downstream, where
                // SearchIfAllowedMapper decides from it whether to search.
                emitter.onNext(status);
                emitter.onCompleted();
            }
        }
    }
}
