/*
 * Converts the password-change API response into one ActionConfig that is emitted, after which the
 * emitter completes. It mirrors the email flow, but a success shows the change-password message.
 * onError emits null instead of a result object, so subscribers must accept null.
 */
package app.forum.tasks;

import com.melvodex.iap.R;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.util.StringUtils;

import okhttp3.Call;

import rx.Emitter;

public class PasswordChangeCallback extends HttpRequestHelper.Callback2 {
    public final PasswordUpdateAction action;
    public final Emitter emitter;

    public PasswordChangeCallback(PasswordUpdateAction action, Emitter emitter) {
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        // A null parse result is reported as a failed change with the network-error message and no
        // code.
        ApiResponse resp = ApiResponse.parse(result);
        AppContextHolder.ActionConfig emailResult =  new AppContextHolder.ActionConfig();
        if (resp == null){
            emailResult.success = false;
            emailResult.message = action.holder.context
                    .getString(R.string.network_error);
        } else {
            if (resp.success){
                emailResult.success = true;
                // Only the last four decimal digits of the code are kept; for example, 30012
                // becomes 12.
                emailResult.code = resp.code % 10000;
                emailResult.message = action.holder.context.getString(R.string.tapatalkid_changepassword_success_and_login_agin);
            } else {
                emailResult.success = false;
                emailResult.code = resp.code % 10000;
                // An empty server message falls back to the network-error text.
                if (StringUtils.isEmptyString(resp.message)) {
                    emailResult.message = action.holder.context
                            .getString(R.string.network_error);
                } else {
                    emailResult.message = resp.message;
                }
            }
        }
        emitter.onNext(emailResult);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        // Unlike the success path, a transport error emits null, not an ActionConfig.
        emitter.onNext(null);
        emitter.onCompleted();
    }
}
