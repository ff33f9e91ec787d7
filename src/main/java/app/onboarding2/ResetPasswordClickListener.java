/*
 * Starts a password reset for the email typed on the forgot-password screen. The trimmed value
 * must be non-empty and pass ActivityUtils.isValidEmail, or a toast explains the problem and
 * nothing is sent. The URL comes from AppUtils.buildUrl with the url-encoded address appended as
 * the email parameter, and ResetPasswordResultCallback handles the response.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;
import com.melvodex.iap.R;

import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.text.StringHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

public class ResetPasswordClickListener implements View.OnClickListener {
    public final ObForgetPasswordActivity activity;

    public ResetPasswordClickListener(ObForgetPasswordActivity obForgetPasswordActivity) {
        activity = obForgetPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        String username = StringHelper.getTrimmedText(activity.emailAddressField);
        if (StringUtils.isEmptyString(username)) {
            ToastUtils.showToastSafe(
                    activity,
                    activity.getString(R.string.tapatalkid_username_empty));
            return;
        }
        if (!ActivityUtils.isValidEmail(username)) {
            ToastUtils.showToastSafe(
                    activity,
                    activity.getString(R.string.tapatalkid_username_format));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.buildUrl(activity, "https://api.forum-service.example/api/user/password/reset", false, false));
        sb.append("&email=");
        sb.append(StringUtils.urlEncode(username));
        AppUtils.requestAjaxAction(
                activity,
                sb.toString(),
                new ResetPasswordResultCallback(activity));
        // The progress dialog is shown after the request is queued, and
        // ResetPasswordResultCallback cancels it.
        activity.progressDialog2.show();
    }
}
