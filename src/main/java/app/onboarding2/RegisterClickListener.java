/*
 * Submits the bind-screen sign-up. It reads the trimmed username and password and shows a progress
 * dialog. It then sends them with the fragment's bindEmail and pendingImageUri, which is null
 * unless an avatar load succeeded. The result goes to an UpdateResultListener that is given the
 * same SignInHelper that showed the progress.
 */
package app.onboarding2;

import android.view.View;

import app.account.signin.AccountSignInHelper;
import app.account.signin.SignInHelper;
import app.text.StringHelper;

public class RegisterClickListener implements View.OnClickListener {
    public final BindTidFragment holder;

    public RegisterClickListener(BindTidFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        String username = StringHelper.getTrimmedValidatedText(holder.usernameEdit);
        String password = StringHelper.getTrimmedValidatedText(holder.passwordEdit);
        SignInHelper signInHelper = new SignInHelper(holder.activity);
        signInHelper.showProgress();
        AccountSignInHelper accountSignHelper = new AccountSignInHelper(holder.activity);
        accountSignHelper.startAuSignUp(username, holder.bindEmail, password, holder.pendingImageUri, new UpdateResultListener(holder, signInHelper));
    }
}
