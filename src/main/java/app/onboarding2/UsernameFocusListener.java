/*
 * Logs the same username action event as UsernameClickListener, but only when the view gains
 * focus; losing focus logs nothing.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class UsernameFocusListener implements View.OnFocusChangeListener{

    public UsernameFocusListener(OnboardingAvatarFragment fragment) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            MelvodexTracker.getInstance().logEventWithParam("FB/G update view：Action", "ActionType", "Username");
        }
    }
}
