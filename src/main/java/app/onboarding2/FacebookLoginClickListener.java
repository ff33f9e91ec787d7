/*
 * Starts Facebook login from the onboarding sign-up screen. When hosted by ObInterestActivity, the
 * picked forums are saved as favorites before login starts. Then up to two analytics events
 * follow: one when the session has a bound account id, and a result-click event when the fragment
 * came from an end-of-onboarding source.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import java.util.HashMap;

import app.text.StringHelper;
import app.status.UserSession;

public class FacebookLoginClickListener implements View.OnClickListener {
    public final OnboardingSignUpFragment holder;

    public FacebookLoginClickListener(OnboardingSignUpFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (this.holder.activity instanceof ObInterestActivity) {
            ((ObInterestActivity) this.holder.activity).saveForumsAsFavorite();
        }
        // Login is only started here and is not awaited, so the events below are logged before its
        // result is known.
        this.holder.signUpHelper.startFacebookLogin();

        if (UserSession.getInstance().isTtidBound()) {
            HashMap paramsMap = StringHelper.createSingleEntryMap("AccountType", "Facebook");
            MelvodexTracker.getInstance().logEventWithParams("Bound TTID View : Sign Up", paramsMap);
        }
        if ("type_for_end_ob".equals(holder.dataFrom) || "type_end_ob_search".equals(holder.dataFrom)) {
            MelvodexTracker.getInstance().logEventWithParam(
                    "ob_result_click",
                    "Type",
                    "Facebook"
            );
        }
    }
}
