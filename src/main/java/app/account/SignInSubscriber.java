/*
 * Receives the remote token from the sign-in Observable, builds the positional sign_in parameter
 * list from the presenter's fields, and calls it on the presenter's engine. An error is passed to
 * ForumLoginRequest.handleSignInError with its message.
 */
package app.account;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

/**
 * Sends the sign_in request once the remote token is available.
 */
public class SignInSubscriber extends Subscriber {
    public final ForumLoginRequest presenter;

    public SignInSubscriber(ForumLoginRequest presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        ForumLoginRequest.handleSignInError(presenter, e.getMessage());
    }

    @Override
    public void onNext(Object tokenObject) {
        String token = (String) tokenObject;
        ArrayList<Object> params = new ArrayList<>();

        ForumLoginRequest presenter = this.presenter;

        // The first two positions always exist, holding the token and TTG code for isTtg forums
        // and two empty strings otherwise, so the later entries keep their places.
        if (presenter.forumStatus.melvodexForum.isTtg()) {
            params.add(token);
            params.add(presenter.getTtgCode());
        } else {
            params.add("");
            params.add("");
        }
        params.add(StringUtils.getBytes2(presenter.email.toLowerCase()));
        String username = presenter.username;
        params.add(StringUtils.getBytes2(username));
        // From API level 3 the password is encoded with getBytes2 like email and username; below
        // that the raw string is sent.
        if (presenter.forumStatus.getApiLevel() >= 3)
            params.add(StringUtils.getBytes2(presenter.password));
        else
            params.add(presenter.password);
        HashMap referHashMap = presenter.referMap;
        // The refer map is added as a sixth element only when it is non-empty.
        if (referHashMap != null && referHashMap.size() > 0) {
            params.add(presenter.referMap);
        }
        presenter.engine.call("sign_in", params);
    }
}
