/*
 * Reports a tap on a whole forum card as an item click carrying the forum. Taps are dropped while
 * the holder has no adapter position or has no listener, and the position argument is always 0.
 */
package app.forum.link;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.model.MelvodexForum;

public class ForumItemClickListener implements View.OnClickListener {

    public final InterestHolder.ForumCardHolder holder;
    public final MelvodexForum forum;

    public ForumItemClickListener(InterestHolder.ForumCardHolder holder, MelvodexForum forum) {
        this.holder = holder;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        if (holder.listener != null){
            holder.listener.onOnboardingClick(OnboardingClickName.Interest_Forum_Item_Click, forum, 0);
        }
    }
}
