/*
 * Opens the forgot-password screen from the email login fragment. It prefills the screen with the
 * typed username and the saveProfile flag, and copies the onboarding-theme flag from the current
 * activity's intent, using false when that flag is absent.
 */
package app.onboarding2;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

public class ForgotPasswordClickListener implements View.OnClickListener {
    public final EmailLoginFragment holder;

    public ForgotPasswordClickListener(EmailLoginFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Focus leaves both fields before the new screen opens, while their cursors stay visible.
        holder.usernameInput.clearFocus();
        holder.passwordInput.clearFocus();
        holder.usernameInput.setCursorVisible(true);
        holder.passwordInput.setCursorVisible(true);
        Intent intent = new Intent(holder.activity, ObForgetPasswordActivity.class);
        intent.putExtra("def_username", holder.usernameInput.getText().toString());
        intent.putExtra("tag_save_profile", holder.saveProfile);
        intent.putExtra("is_onboarding_theme",holder.activity.getIntent().getBooleanExtra("is_onboarding_theme",false));
        holder.activity.startActivity(intent);
    }
}
