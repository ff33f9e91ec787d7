/*
 * Receives a password-reset result, dismisses the fragment's progress dialog and passes the result
 * to ForgetPasswordFragment.handleResetResult.
 */
package app.account.password2;

import app.account.password.AccountRequestContext;
import rx.Subscriber;

public class SignInSubscriber extends Subscriber {

    public final ForgetPasswordFragment signInFragment;

    public SignInSubscriber(ForgetPasswordFragment signInFragment) {
        this.signInFragment = signInFragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try {
            signInFragment.progressDialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNext(Object o) {

        AccountRequestContext.ForgetPasswordResult result = (AccountRequestContext.ForgetPasswordResult) o;
        // Exceptions from dismissing or handling are swallowed, so a failure here does not reach
        // the stream; onError likewise only dismisses the dialog.
        try {
            signInFragment.progressDialog.dismiss();
            ForgetPasswordFragment.handleResetResult(signInFragment, result);
        } catch (Exception ignored) {
        }

    }
}
