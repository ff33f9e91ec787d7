/*
 * Handles, on the main thread, the outcome of the password update that ResetPasswordClickListener
 * starts. A response dismisses the progress dialog, toasts a success message or the server's
 * error, and finishes the activity in both cases. An error only dismisses the dialog and leaves
 * the screen open.
 */
package app.account.password2;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;

import rx.Subscriber;
import app.util.ToastUtils;

public class PasswordChangeSubscriber extends Subscriber<EngineResponse> {
    public final ForgetPasswordFragment fragment;

    public PasswordChangeSubscriber(ForgetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(EngineResponse result) {
        // Any exception from dismissing, toasting or finishing is swallowed here, so it does not
        // propagate out of onNext.
        try {
            fragment.progressDialog.dismiss();
            if (result.isSuccess()) {
                ToastUtils.showToast(fragment.activity.getResources()
                        .getString(R.string.tapatalkid_changepassword_success));
            } else {
                ToastUtils.showToast(result.getErrorMessage());
            }
            fragment.activity.finish();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onError(Throwable e) {
        try {
            fragment.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onCompleted() {
    }
}
