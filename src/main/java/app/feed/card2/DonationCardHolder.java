/*
 * Sets up the donation card's views once, when the holder is built, and turns its two clicks into
 * card actions. The donate button sends the donation action to a CardActionListener2 with a null
 * object. The more-action icon sends the donation more-action to a CardActionCallback. Both read
 * the holder's adapter position at click time and drop the click when it is -1.
 */
package app.feed.card2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.brandio.ads.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

public class DonationCardHolder extends RecyclerView.ViewHolder{
    public TextView descriptionView;
    public View donateButton;
    public View contentView;
    public TextView titleView;
    public ImageView moreActionIcon;
    public Context context;

    /**
     * configAction may be null, and then the more-action icon does nothing.
     */
    public DonationCardHolder(View v, CardActionListener2 listener, CardActionCallback configAction) {
        super(v);
        context = v.getContext();
        contentView = v.findViewById(R.id.content);
        // Title and icon ids come from a different R class than the content view, so the inflated
        // layout must carry both; a missing id leaves the field null and the setText below throws.
        titleView = (TextView) v.findViewById(com.syledor.tapatalkpro.activity.R.id.google_trending_group_title);
        moreActionIcon = (ImageView) v.findViewById(com.syledor.tapatalkpro.activity.R.id.google_trending_group_moreaction_icon);

        // The title is set here once and is not changed anywhere else in this holder.
        titleView.setText(context.getString(com.melvodex.iap.R.string.donations));

        ImageView donationIcon = v.findViewById(com.syledor.tapatalkpro.activity.R.id.donation_icon);
        descriptionView = v.findViewById(com.syledor.tapatalkpro.activity.R.id.donation_des);
        donateButton = v.findViewById(com.syledor.tapatalkpro.activity.R.id.donation_btn);

        View.OnClickListener donateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition() gives -1 (RecyclerView.NO_POSITION) while the holder has no
                // bound item, for example during removal, so the listener never gets that index.
                int position = getAdapterPosition();
                if (position == -1)
                    return;

                listener.onCardAction2(CardActionName.Forum_Feed_Donation_Action,null,position);
            }
        };

        moreActionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(configAction != null){
                    int position = getAdapterPosition();
                    if (position == -1)
                        return;

                    configAction.onCardAction(CardActionName.Forum_Feed_Donation_MoreAction,position);
                }
            }
        });
        donateButton.setOnClickListener(donateClickListener);
    }
}
