/*
 * Logs an analytics event with ActionType username each time the username field is clicked; the
 * fragment argument is not kept.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class UsernameClickTracker implements View.OnClickListener {

    public UsernameClickTracker(BindTidFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        MelvodexTracker.getInstance().logEventWithParam("FB/G update view：Action", "ActionType", "username");
    }
}
