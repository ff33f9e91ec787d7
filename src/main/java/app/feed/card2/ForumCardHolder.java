/*
 * Holds one forum card and reports its two clicks to a CardActionListener. The follow button sends
 * the nested-button action and a tap anywhere on the row sends the nested-item action. Both pass
 * the forum field and the current adapter position.
 */
package app.feed.card2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.ForumCardView;

public class ForumCardHolder extends RecyclerView.ViewHolder {
    /**
     * Read only when a click happens, so binding code must set it; a click reports whatever forum
     * was stored last, or null if none was.
     */
    public MelvodexForum forum;
    public ForumCardView forumCard;

    public ForumCardHolder(View v, CardActionListener listener) {
        super(v);
        forumCard = (ForumCardView) v.findViewById(R.id.forum_layout);
        forumCard.setOnClickListenerForFollowButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed without a -1 check, so the listener can receive
                // RecyclerView.NO_POSITION while the holder is unbound.
                listener.onCardAction(CardActionName.TrendingCard_Feed_Recommend_Forum_NestedButton_Click, forum, getAdapterPosition());
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCardAction(CardActionName.TrendingCard_Feed_Recommend_Forum_NestedItem_Click, forum, getAdapterPosition());
            }
        });
        forumCard.applyCardBorder();
    }


}
