/*
 * Click handler that only calls the fragment's hideFollowCard; it starts no reload itself.
 */
package app.feed.item;

import android.view.View;

public class ReloadClickListener implements View.OnClickListener {
    public final SubforumFragment fragment;

    public ReloadClickListener(
         SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.hideFollowCard();
    }
}
