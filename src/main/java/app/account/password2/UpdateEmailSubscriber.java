/*
 * Receives the email-update response for UpdateEmailFragment on the main thread. It hides the
 * progress dialog in every case. On success it records the new address in the forum status and
 * finishes the activity; otherwise it toasts the server's message and leaves the form open for
 * another try.
 */
package app.account.password2;

import com.melvodex.base.network.engine.EngineResponse;

import rx.Subscriber;

import app.forum.cache.AppUtils;
import app.util.ToastUtils;

public class UpdateEmailSubscriber extends Subscriber<EngineResponse> {
    public final UpdateEmailFragment fragment;
    /**
     * Holds the new email address the user submitted, which is written into the forum status when
     * the update succeeds.
     */
    public final String result;

    public UpdateEmailSubscriber(UpdateEmailFragment fragment, String result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // An error hides the dialog without any message and keeps the form open.
        fragment.progressDialog.hide();
    }

    @Override
    public void onNext(EngineResponse engineResponse) {
        fragment.progressDialog.hide();
        AppUtils.hideKeyboard(fragment.activity);
        if (engineResponse.isSuccess()) {
            ToastUtils.showToastSafe(fragment.activity,
                    engineResponse.getErrorMessage());
            fragment.forumStatus.setRegisterEmail(result);
            fragment.activity.finish();
        } else {
            ToastUtils.showToastSafe(fragment.activity, engineResponse.getErrorMessage());
        }
    }
}
