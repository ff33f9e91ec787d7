/*
 * Handles the password reset response: it cancels the progress dialog, toasts a generic error when
 * the response is null, and otherwise toasts the server message.
 */
package app.onboarding2;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;
import com.melvodex.iap.R;

import app.account.DeleteResultCallback;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.util.ToastUtils;

public class ResetPasswordResultCallback implements DeleteResultCallback {
    public final ObForgetPasswordActivity activity;

    public ResetPasswordResultCallback(ObForgetPasswordActivity obForgetPasswordActivity) {
        activity = obForgetPasswordActivity;
    }

    @Override
    public void onResult(ApiResponse response) {
        activity.progressDialog2.cancel();
        if (null == response) {
            ToastUtils.showToastSafe(
                    activity,
                    activity.getString(R.string.directory_error_msg));
        } else {
            ToastUtils.showToastSafe(
                    activity,
                    response.message);
            // Result code 37 is set for any non-null response, but the email field is cleared and
            // the activity finished only when success is true.
            activity.setResult(37, activity.getIntent());
            if (response.success) {
                AppUtils.clearEditText(activity, activity.emailAddressField);
                activity.finish();
            }
        }
    }
}
