/*
 * Adapts PrefetchAccountInfoLoader results to ForumJoinFragment.Callback2. Success passes the info
 * with an empty message; failure passes null info with the sign-in error message, so the callback
 * can tell them apart by the null.
 */
package app.login.connect;

import app.account.SignInRequest;
import app.login.connect.prefetch.PrefetchAccountInfoLoader;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

public class PrefetchLoginCallback implements PrefetchAccountInfoLoader.PrefetchCallback {
    public final ForumJoinFragment.Callback2 callback;

    public PrefetchLoginCallback(ForumJoinFragment flow, ForumJoinFragment.Callback2 callb) {
        this.callback = callb;
    }

    @Override
    public void onSuccess(PrefetchAccountInfo data) {
        callback.onSsoAccountSelected(data, "");
    }

    @Override
    public void onError(SignInRequest.SignInParams data) {
        callback.onSsoAccountSelected(null, data.message);
    }
}
