/*
 * Turns the email-update API response into a single ActionConfig that is emitted on the Rx
 * emitter, after which the emitter completes. Both onSuccess and onError emit exactly one value. A
 * success carries a confirmation message that includes the new email. A failure carries the
 * server's message, or the network-error string when there is no message.
 */
package app.forum.tasks;

import com.melvodex.iap.R;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.util.StringUtils;

import okhttp3.Call;

import rx.Emitter;

public class EmailUpdateCallback extends HttpRequestHelper.Callback2 {
    public final EmailUpdateTask emailTask;
    public final Emitter emitter;

    public EmailUpdateCallback(EmailUpdateTask emailTask, Emitter emitter) {
        this.emailTask = emailTask;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        // A null parse result, meaning no usable response, is reported as a network error and no
        // code is set.
        ApiResponse resp = ApiResponse.parse(result);
        AppContextHolder.ActionConfig emailResult =  new AppContextHolder.ActionConfig();
        if (resp == null){
            emailResult.success = false;
            emailResult.message = emailTask.model.context
                    .getString(R.string.network_error);
        } else {
            if (resp.success){
                emailResult.success = true;
                // Keeps only the last four decimal digits; for example, 120034 becomes 34. In Java
                // a negative code stays negative.
                emailResult.code = resp.code % 10000;
                emailResult.message = emailTask.model.context
                        .getString(R.string.confirmation_email_send, emailTask.email);
            } else {
                emailResult.success = false;
                emailResult.code = resp.code % 10000;
                // An empty server message falls back to the generic network-error text, so the
                // user always sees some message.
                if (StringUtils.isEmptyString(resp.message)) {
                    emailResult.message = emailTask.model.context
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
        // Network failures emit a failed result instead of calling emitter.onError, so subscribers
        // handle them through the same value path.
        AppContextHolder.ActionConfig emailResult =  new AppContextHolder.ActionConfig();
        emailResult.success = false;
        emailResult.message = emailTask.model.context
                .getString(R.string.network_error);
        emitter.onNext(emailResult);
        emitter.onCompleted();
    }
}
