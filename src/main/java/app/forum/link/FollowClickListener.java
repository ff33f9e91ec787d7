/*
 * Handles the follow button on a search-result forum card. It ignores clicks while the holder has
 * no adapter position. When the holder has a callback, it reports the click, flips the forum's
 * favorite flag and redraws the card's following state.
 */
package app.forum.link;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

public class FollowClickListener implements View.OnClickListener {
    public final MelvodexForum forum;

    public final InterestHolder holder;
    public FollowClickListener(InterestHolder holder, MelvodexForum forum) {
        this.forum = forum;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if(holder.clickCallback != null){
            // The callback runs before the flip, so it sees the forum's favorite value from before
            // this click; ForumFollowClickListener reports after it.
            holder.clickCallback.onOnboardingClick(OnboardingClickName.Interest_Follow_Btn_Click,forum, 0);
            forum.setFavorite(!forum.isFavorite());
            holder.forumCard.setFollowingForUI(forum.isFavorite());
        }

    }
}
