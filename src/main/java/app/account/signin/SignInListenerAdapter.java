/*
 * Relays AccountSignInHelper's sign-in outcome to the helper's resultListener. The field is read
 * when the result arrives, so a listener set after sign-in starts still receives it; a null
 * listener drops the result.
 */
package app.account.signin;

import app.network.request.ApiResponse;

public class SignInListenerAdapter implements AccountSignInHelper.SignInCallback{
    public final SignInHelper signInHelper;

    public SignInListenerAdapter(SignInHelper helper) {
        signInHelper = helper;
    }

    @Override
    public void onResult(boolean success, ApiResponse response) {
        if (null != signInHelper.resultListener)
            signInHelper.resultListener.onResult(success, response);
    }
}
