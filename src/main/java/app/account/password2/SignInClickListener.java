/*
 * Click handler that sends a password-reset request for the username typed into
 * ForgetPasswordFragment. An empty trimmed username shows a toast and sends nothing. Otherwise the
 * progress dialog is shown, the keyboard hidden, and a ForgetPasswordAction built from the
 * fragment's resetController runs on an IO thread, with its result delivered on the main thread to
 * SignInSubscriber.
 */
package app.account.password2;

import android.view.View;
import android.widget.Toast;

import app.account.password.ForgetPasswordAction;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.iap.R;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignInClickListener implements View.OnClickListener {
    public final ForgetPasswordFragment signInFragment;

    public SignInClickListener(ForgetPasswordFragment signInFragment) {
        this.signInFragment = signInFragment;
    }

    @Override
    public void onClick(View v) {

        String userName = StringHelper.getTrimmedText(signInFragment.usernameField);
        if (StringUtils.isEmptyString(userName)) {
            Toast.makeText(signInFragment.activity, signInFragment.activity.getResources().getString(R.string.register_sgin_empty), Toast.LENGTH_LONG).show();
        } else {
            // The dialog is shown here and dismissed by SignInSubscriber on either outcome.
            signInFragment.progressDialog.show();
            AppUtils.hideKeyboard(signInFragment.activity);
            Observable
                    .create(new ForgetPasswordAction(signInFragment.resetController, userName), Emitter.BackpressureMode.BUFFER)
                    .compose(signInFragment.activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SignInSubscriber(signInFragment));
        }
    }
}
