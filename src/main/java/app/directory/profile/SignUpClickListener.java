/*
 * Opens the interest-selection screen from the adapter's activity when the sign-up control is
 * clicked.
 */
package app.directory.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;

public class SignUpClickListener implements View.OnClickListener {
    public final ProfileAdapter adapter;

    public SignUpClickListener(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // open sign up page
        Activity activity = adapter.activity;

        Intent openInterestActivity = new Intent(activity, ObInterestActivity.class);
        openInterestActivity.putExtra("key_data_from", "type_activity_for_single_sign_up");
        // Started for a result under request code 37, which the activity's result handling has to
        // match. The extra marks the flow as type_activity_for_single_sign_up.
        activity.startActivityForResult(openInterestActivity, 37);
    }
}
