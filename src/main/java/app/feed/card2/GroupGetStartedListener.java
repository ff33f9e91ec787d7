/*
 * Handles a click on a group card's get-started control by sending the get-started action, with no
 * payload and the holder's adapter position, to the holder's callback. Nothing happens while that
 * callback is null.
 */
package app.feed.card2;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class GroupGetStartedListener implements View.OnClickListener
{

    public final ForumGroupHolder holder;


    public GroupGetStartedListener(ForumGroupHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.callback != null) {
            holder.callback.onCardAction2(CardActionName.TrendingCard_Group_Card_Get_Started, null, holder.getAdapterPosition() );
        }
    }
}
