/*
 * Logs a username action event on each tap of the username view; the fragment passed in is not
 * kept.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class UsernameClickListener  implements View.OnClickListener{

    public UsernameClickListener(OnboardingAvatarFragment fragment) {
    }

    @Override
    public void onClick(View view) {
        MelvodexTracker.getInstance().logEventWithParam("FB/G update view：Action", "ActionType", "Username");

    }
}
