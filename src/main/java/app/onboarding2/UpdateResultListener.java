/*
 * Completes the update step of the Tid form. It dismisses the sign-in progress and logs an
 * analytics event whose Success value is true or false, adding the server message as Fail Reason
 * when available. On success it clears the username field and finishes onboarding with false.
 */
package app.onboarding2;

import com.melvodex.base.analytics.MelvodexTracker;

import java.util.HashMap;

import app.account.signin.AccountSignInHelper;
import app.account.signin.SignInHelper;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.text.StringHelper;

public class UpdateResultListener implements AccountSignInHelper.SignInCallback {
    public final BindTidFragment bindFragment;
    public final SignInHelper loginFlow;

    public UpdateResultListener(BindTidFragment bindTidFragment, SignInHelper signInHelper) {
        bindFragment = bindTidFragment;
        loginFlow = signInHelper;
    }

    @Override
    public void onResult(boolean success, ApiResponse message) {
        loginFlow.dismissProgress();
        if (success) {
            MelvodexTracker.getInstance().logEventWithParam("Update \uff1aUpdate click Complete", "Success", "true");
        } else {
            HashMap<String, String> params = StringHelper.createSingleEntryMap("Success", "false");
            if (null != message) {
                // On failure with a null response, only the Success entry is logged.
                params.put("Fail Reason", message.message);
            }
            MelvodexTracker.getInstance().logEventWithParams("Update \uff1aUpdate click Complete", params);
        }
        if (success) {
            AppUtils.clearEditText(bindFragment.activity, bindFragment.usernameEdit);
            AccountSignInHelper.finishOnboarding(bindFragment.activity, false);
        }
    }
}
