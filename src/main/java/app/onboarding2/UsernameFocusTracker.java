/*
 * Logs an analytics event with ActionType Username when the username field gains focus; losing
 * focus logs nothing, and the fragment argument is not kept.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class UsernameFocusTracker implements View.OnFocusChangeListener {

    public UsernameFocusTracker(BindTidFragment fragment) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            MelvodexTracker.getInstance().logEventWithParam("FB/G update view：Action", "ActionType", "Username");
        }
    }
}
