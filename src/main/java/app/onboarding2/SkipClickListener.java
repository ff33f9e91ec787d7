/*
 * Handles skip on the onboarding sign-up screen and acts only when the host is ObInterestActivity.
 * When the fragment came from an end-of-onboarding or feed source, the picked forums are saved as
 * favorites and onboarding is started through AccountSignInHelper. Any other source simply closes
 * the activity.
 */
package app.onboarding2;

import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import app.account.signin.AccountSignInHelper;

public class SkipClickListener implements View.OnClickListener {
    public final OnboardingSignUpFragment holder;

    public SkipClickListener(OnboardingSignUpFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (!(this.holder.activity instanceof ObInterestActivity)) return;
        if (
                ("type_for_end_ob".equals(this.holder.dataFrom)) ||
                ("type_for_feed".equals(this.holder.dataFrom)) ||
                ("type_end_ob_search".equals(this.holder.dataFrom))
        ) {
            ObInterestActivity activity = (ObInterestActivity) this.holder.activity;
            activity.saveForumsAsFavorite();
            AccountSignInHelper.startOnboarding(activity);
            // The feed source is left out here, so only the two end-of-onboarding sources log the
            // skip result-click event.
            if ("type_for_end_ob".equals(holder.dataFrom) || "type_end_ob_search".equals(holder.dataFrom)) {
                MelvodexTracker.getInstance().logEventWithParam(
                        "ob_result_click",
                        "Type",
                        "Skip"
                );
            }
        } else {
            this.holder.activity.finish();
        }
    }
}
