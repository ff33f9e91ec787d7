/*
 * Reports a click on a person row to the card listener as the item click action, with the holder's
 * current user and adapter position. Nothing happens without a listener or when the holder is
 * unbound and its position is below 0.
 */
package app.forum.members;

import android.view.View;

import app.feed.card2.CardActionListener;

import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class PersonItemClickListener implements View.OnClickListener {

    public final  PersonViewHolder personHolder;
    public final  CardActionListener cardListener;

    public PersonItemClickListener(PersonViewHolder personHolder, CardActionListener cardListener){
        this.personHolder = personHolder;
        this.cardListener = cardListener;
    }

    @Override
    public void onClick(View v) {
        if (cardListener != null && personHolder.getAdapterPosition() >= 0) {
            cardListener.onCardAction(CardActionName.Forum_Feed_OnlineUser_ItemClickAction, personHolder.user, personHolder.getAdapterPosition());
        }
    }
}
