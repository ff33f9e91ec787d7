/*
 * Switches the host activity to email sign-up by setting function before calling
 * showInitialFragment, so the new value is in place for that call.
 */
package app.onboarding2;

import android.view.View;

public class EmailSignUpClickListener implements View.OnClickListener {
    public final EmailLoginFragment holder;

    public EmailSignUpClickListener(EmailLoginFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.activity.function = "email_sign_up";
        holder.activity.showInitialFragment();
    }
}
