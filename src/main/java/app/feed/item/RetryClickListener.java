/*
 * Click handler that only calls the fragment's hideFollowCard, the same action as
 * ReloadClickListener.
 */
package app.feed.item;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final SubforumFragment fragment;

    public RetryClickListener(
         SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.hideFollowCard();
    }
}
