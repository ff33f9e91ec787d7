/*
 * Handles the follow button on a forum card inside a nested category list. Clicks are ignored
 * while the holder has no adapter position. When a listener is set, the forum's favorite flag is
 * toggled, the card is updated and then the click is reported.
 */
package app.forum.link;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

public class ForumFollowClickListener implements View.OnClickListener{
    public final MelvodexForum forum;
    public final InterestHolder.ForumCardHolder holder;

    public ForumFollowClickListener(InterestHolder.ForumCardHolder holder, MelvodexForum forum){
        this.forum = forum;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (holder.listener != null){
            forum.setFavorite(!forum.isFavorite());
            holder.forumCard.setFollowingForUI(forum.isFavorite());
            // Runs after the toggle, so the listener receives the forum already holding its new
            // favorite value.
            holder.listener.onOnboardingClick(OnboardingClickName.Interest_Follow_Btn_Click, forum, 0);
        }
    }
}
