/*
 * Adapts a dispatcher reply into a SignInCallback. The response is run through handleSignInResult
 * with the stored sign-in type, which updates the helper's fields, and the boolean outcome is
 * passed on to the stored callback along with the reply.
 */
package app.account.signin;

import app.forum.tasks.ResultDispatcher;
import app.network.request.ApiResponse;
import app.util.Logger2;

import com.melvodex.base.config.TIDSignActionType;

public class NormalSignInCallback implements ResultDispatcher.ResultListener {

    public final AccountSignInHelper helper;
    public final TIDSignActionType signInType;
    public final AccountSignInHelper.SignInCallback callback;

    public NormalSignInCallback(AccountSignInHelper helper, TIDSignActionType signInType, AccountSignInHelper.SignInCallback callback) {
        this.helper = helper;
        this.signInType = signInType;
        this.callback = callback;
    }

    @Override
    public void onResult(ApiResponse response) {
        Logger2.log("track_account", "Helper - StartNormalSignIn - Callback", 'd');
        boolean success = AccountSignInHelper.handleSignInResult(helper, response, signInType);
        // callback must be non-null, because no null check is made before this call.
        callback.onResult(success, response);
    }
}
