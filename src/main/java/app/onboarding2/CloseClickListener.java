/*
 * Finishes the forgot-password activity on any click of the view it is attached to, without
 * setting a result.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObForgetPasswordActivity;

public class CloseClickListener implements View.OnClickListener {
    public final ObForgetPasswordActivity activity;

    public CloseClickListener(ObForgetPasswordActivity obForgetPasswordActivity) {
        activity = obForgetPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
