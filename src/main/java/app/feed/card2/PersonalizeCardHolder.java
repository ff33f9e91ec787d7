/*
 * View holder for the fixed "personalize" feed card: the constructor finds its views, fills them
 * with constant texts and an icon, and wires two taps. The more-action icon reports through the
 * callback as a CardActionHandler, and the button goes through ActivityUtils.dispatchCardAction
 * with the listener. The isForum flag picks the forum-feed or plain-feed variant of each action
 * name. Both taps read the adapter position when they fire, not when the holder is built.
 */
package app.feed.card2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.CardActionHandler;
import app.feed.card.CardActionListener;
import app.forum.follow.ActivityUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class PersonalizeCardHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView personalizeButton;
    public TextView descriptionView;
    public TextView titleView;
    public ImageView moreActionIcon;

    /**
     * isForum, listener and callback are captured by the click handlers below, so they are fixed
     * for this holder's lifetime.
     */
    public PersonalizeCardHolder(View view, boolean isForum, CardActionListener listener, CardActionCallback callback) {
        super(view);
        this.moreActionIcon = (ImageView) view.findViewById(R.id.google_trending_group_moreaction_icon);
        this.personalizeButton = (TextView) view.findViewById(R.id.feed_confirm_card_button);
        this.titleView = (TextView) view.findViewById(R.id.google_trending_group_title);
        this.descriptionView = (TextView) view.findViewById(R.id.feed_confirm_card_text);
        this.iconView = (ImageView) view.findViewById(R.id.feed_confirm_card_icon);

        // The texts are set once here because this card's content never changes, so nothing needs
        // to happen on rebind.
        this.titleView.setText(com.melvodex.iap.R.string.customize_title);
        this.descriptionView.setText(com.melvodex.iap.R.string.customize_description);
        this.iconView.setImageResource(R.drawable.feed_card_icon_tid_personalize);
        this.personalizeButton.setText(com.melvodex.iap.R.string.personalize_melvodex);
        // The more-action icon is always shown on this card.
        this.moreActionIcon.setVisibility(View.VISIBLE);
        this.moreActionIcon.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CardActionCallback actionCallback = callback;
                // A null callback makes a tap on the more-action icon a no-op.
                if (actionCallback != null) {
                    if (isForum) {
                        ((CardActionHandler) actionCallback).onCardAction(CardActionName.ForumFeedPersonalizeMelvodexCard_MoreAction, getAdapterPosition());
                    } else {
                        ((CardActionHandler) actionCallback).onCardAction(CardActionName.FeedPersonalizeMelvodexCard_MoreAction, getAdapterPosition());
                    }
                }
            }
        });

        this.personalizeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // No null check is made here; listener is passed on to dispatchCardAction as
                // given.
                if (isForum) {
                    ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedPersonalizeMelvodexCard_PersonalizeAction);
                } else {
                    ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.FeedPersonalizeMelvodexCard_PersonalizeAction);
                }
            }
        });
    }
}
