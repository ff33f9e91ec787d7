/*
 * Handles a tap on the email sign-in image: logs the start click as LoginEM, records it in the
 * welcome click history, then opens ObJoinActivity with the function extra set to email_login.
 */
package app.onboarding.welcome;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;

public class EmailLoginClickListener implements View.OnClickListener {

    public final WelcomeFragment fragment;

    public EmailLoginClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MelvodexTracker.getInstance().logEventWithParam("ob_welcome_click_start", "Type", "LoginEM");
        // The string must match exactly what recordWelcomeClick compares against, or the
        // Start-then-email event is never logged.
        WelcomeFragment.recordWelcomeClick("ob_welcome_click_start,LoginEM");
        Intent intent = new Intent(fragment.activity, ObJoinActivity.class);
        intent.putExtra("function", "email_login");
        fragment.activity.startActivity(intent);
    }
}
