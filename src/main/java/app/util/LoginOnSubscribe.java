/*
 * When subscribed, logs in to the forum that a status describes and signals the subscriber. The
 * first matching path runs. A stored session is restored first. Single sign-on is used when the
 * status allows it, a username exists and no password is saved. A password login is used when both
 * a username and a password exist. With none of these, the status is emitted unchanged and the
 * stream completes; otherwise the outcome reaches the subscriber through ForumLoginCallback.
 */
package app.util;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import app.account.ForumLoginRequest;
import app.account.ReloginManager;

import rx.Observable;
import rx.Subscriber;

public class LoginOnSubscribe implements Observable.OnSubscribe {
    public final ForumApiCall loader;
    public final ForumStatus status;

    public LoginOnSubscribe(ForumApiCall forumApiCall, ForumStatus forumStatus) {
        loader = forumApiCall;
        status = forumStatus;
    }

    @Override
    public void call(Object subscriber) {
        Subscriber<? super ForumStatus> subscriberMy = (Subscriber<? super ForumStatus>) subscriber;
        ForumLoginRequest forumLoginRequest = new ForumLoginRequest(
                loader.context, status, MelvodexEngine.CallMethod.SNC);
        ForumLoginCallback loginCallback = new ForumLoginCallback(this, subscriberMy);
        String username = status.melvodexForum.getUserName();

        if (ReloginManager.isLoggedIn(status)) {
            forumLoginRequest.restoreLogin(loginCallback);
        }
        else if ((status.isSsoSign() || status.isSsoLogin())
            && !StringUtils.isEmptyString(username) && !status.melvodexForum.hasPassword()) {

            forumLoginRequest.ssoLogin(username, null, false, false, null, loginCallback, null);
        }
        else if (!StringUtils.isEmptyString(username) && status.melvodexForum.hasPassword()) {
            forumLoginRequest.registerEmail = status.getRegisterEmail();
            forumLoginRequest.login(username, status.melvodexForum.getPassword(), false, false, false, loginCallback, null);
        } else {
            subscriberMy.onNext(status);
            subscriberMy.onCompleted();
        }
    }
}
