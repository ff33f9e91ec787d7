/*
 * Routes onboarding interest-grid clicks to the held fragment: a no-data tap reloads interests, a
 * search tap opens forum search and logs the choice, a skip tap moves the host activity to its
 * next step and logs it, and any other click name redraws one adapter row.
 */
package app.forum.link;

import android.content.Intent;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.analytics.MelvodexTracker;

/**
 * Routes clicks in the interest grid. The options are retry, open forum search, skip, or redraw
 * the tapped item.
 */
public class InterestGridClickHandler implements ClickListener {
    /**
     * Every branch reads its activity, adapter or loader from this fragment, which is set once in
     * the constructor and never null-checked here.
     */
    public final DrawableCache fragment;

    public InterestGridClickHandler(DrawableCache fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOnboardingClick(OnboardingClickName clickName, Object data, int position) {
        if (OnboardingClickName.Interest_NetWork_No_data_Click == clickName) {
            fragment.loadInterests();
        } else if (OnboardingClickName.Interest_Search_Click == clickName) {
            Intent intent = new Intent();
            // The fragment's activity field is the Context for the explicit intent.
            intent.setClass(fragment.activity, ObForumSearchActivity.class);
            // Passes the host's "key_data_from" value on to the search screen. getStringExtra
            // gives null when the extra is absent.
            intent.putExtra("key_data_from", fragment.getActivity().getIntent().getStringExtra("key_data_from"));
            fragment.startActivity(intent);
            MelvodexTracker.getInstance().logEventWithParam("ob_1st_category_click", "Type", "Search");
        } else if (OnboardingClickName.Skip_Click == clickName) {
            // The step change is requested before the skip event is logged.
            fragment.activity.goNextStep();
            MelvodexTracker.getInstance().logEventWithParam("ob_1st_category_click", "Type", "Skip");
        } else {
            // Any other click only redraws the item at position. It does not reload the list.
            fragment.adapter.notifyItemChanged(position);
        }
    }
}
