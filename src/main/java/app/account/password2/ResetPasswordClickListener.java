/*
 * Validates the two password fields of the reset dialog and, if they pass, submits the new
 * password. The checks run in order: both fields non-empty, both at least four characters, then
 * both equal. The first failure shows a long toast and returns without any request. Once every
 * check passes, the fragment's progress dialog is shown and SsoUpdatePasswordAction runs on an IO
 * thread with the fragment's resetController. Its result goes to PasswordChangeSubscriber on the
 * main thread, and bindToLifecycle ends the subscription with the activity's lifecycle.
 */
package app.account.password2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.melvodex.iap.R;

import app.account.password.SsoUpdatePasswordAction;
import app.text.StringHelper;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordClickListener implements DialogInterface.OnClickListener {

    public final ForgetPasswordFragment fragment;
    public final EditText passwordField;
    public final EditText confirmPasswordField;

    public ResetPasswordClickListener(ForgetPasswordFragment fragment,
                                      EditText passwordField,
                                      EditText confirmPasswordField) {
        this.fragment = fragment;
        this.passwordField = passwordField;
        this.confirmPasswordField = confirmPasswordField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newPassword = StringHelper.getTrimmedText(passwordField);
        String confirmPassword = StringHelper.getTrimmedText(confirmPasswordField);

        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(fragment.activity,
                    fragment.activity.getResources().getString(R.string.tapatalkid_usernameorpassword_empty),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Both lengths are checked even though equality is tested next. For example, "abc" (3) is
        // rejected here while "abcd" (4) passes on to the equality check.
        if (newPassword.length() < 4 || confirmPassword.length() < 4) {
            Toast.makeText(fragment.activity,
                    fragment.activity.getResources().getString(R.string.tapatalkid_password_length),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // String.equals is case-sensitive, so "Pass1" and "pass1" count as a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(fragment.activity,
                    fragment.activity.getResources().getString(R.string.tapatalkid_passwordandconfirm),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is shown before subscribing; PasswordChangeSubscriber is what dismisses it on
        // either a response or an error.
        fragment.progressDialog.show();
        // BUFFER keeps every emission from the action until the subscriber can take it rather than
        // dropping any.
        Observable.create(new SsoUpdatePasswordAction(fragment.resetController, newPassword),
                        Emitter.BackpressureMode.BUFFER)
                .compose(fragment.activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PasswordChangeSubscriber(fragment));
    }
}
