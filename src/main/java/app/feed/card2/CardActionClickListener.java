/*
 * Click handler shared by a card's action views: each view's tag names its action, which is
 * forwarded with the holder's current adapter position.
 */
package app.feed.card2;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

import app.forum.follow.ActivityUtils;

public class CardActionClickListener implements View.OnClickListener {
    public final FeedCoverHolderV2 holder;

    public CardActionClickListener(FeedCoverHolderV2 holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Views whose tag is not a CardActionName are ignored, so one listener can sit on tagged
        // and untagged views alike.
        if (!(v.getTag() instanceof CardActionName)) {
            return;
        }
        CardActionName actionType = (CardActionName) v.getTag();
        ActivityUtils.dispatchCardAction(holder.actionListener, holder.getAdapterPosition(), actionType);
    }
}
