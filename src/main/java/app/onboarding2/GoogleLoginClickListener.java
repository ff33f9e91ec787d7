/*
 * Starts Google login through the fragment's sign-up helper. When the fragment was opened from
 * either end-of-onboarding source, it also logs a result-click event tagged Google. Unlike the
 * Facebook listener, it saves no forums as favorites.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

public class GoogleLoginClickListener implements View.OnClickListener {
    public final OnboardingSignUpFragment holder;
    public GoogleLoginClickListener(OnboardingSignUpFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.signUpHelper.startGoogleLogin();
        if ("type_for_end_ob".equals(holder.dataFrom) || "type_end_ob_search".equals(holder.dataFrom)) {
            MelvodexTracker.getInstance().logEventWithParam(
                    "ob_result_click",
                    "Type",
                    "Google"
            );
        }
    }
}
