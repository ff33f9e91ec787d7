/*
 * Handles a click on a person row's follow control. When a card listener is present and the holder
 * is still bound, it reports the follow click action with the holder's user and position, then
 * flips the button's state.
 */
package app.forum.members;

import android.view.View;

import app.feed.card2.CardActionListener;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class PersonAvatarClickListener implements View.OnClickListener {

    public final  PersonViewHolder personHolder;
    public final  CardActionListener cardListener;

    public PersonAvatarClickListener(PersonViewHolder personHolder, CardActionListener cardListener){
        this.personHolder = personHolder;
        this.cardListener = cardListener;
    }

    @Override
    public void onClick(View v) {
        if (cardListener != null && personHolder.getAdapterPosition() >= 0) {
            cardListener.onCardAction(CardActionName.Forum_Feed_OnlineUser_FollowClickAction, personHolder.user, personHolder.getAdapterPosition());
        }
        // The flip runs even with no listener or an unbound holder, so the button changes locally
        // whether or not the action was reported.
        personHolder.follow.setFollow(!personHolder.follow.following);
    }
}
