/*
 * Holds the "next steps" card for a group: a title, a more-actions icon and six step views found
 * by the ids in updateViewIds. The constructor finds and tints each step view and makes this
 * holder their click listener. bindUpdateItem later sets a step's visibility and chosen look.
 * onClick maps the clicked id to a CardActionName and passes it with the adapter position. The
 * more icon goes to the CardActionCallback, and each step goes through ActivityUtils to the
 * CardActionListener.
 */
package app.creategroup.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.CardActionHandler;
import app.feed.card.CardActionListener;
import app.feed.card2.CardActionCallback;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.toolbar.BaseForumActivity;
import app.util.ThemeColors;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.view.ForumUpdateView;

public class ForumUpdateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Same length and order as updateViewIds; entry i is the view found for id i.
     */
    public ForumUpdateView[] updateViews;
    public ImageView moreIcon;
    public TextView titleView;
    public CardActionListener listener;
    /**
     * Receives only the more-icon action. onClick casts it to CardActionHandler, so any other
     * implementation fails there.
     */
    public CardActionCallback clickListener;



    /**
     * The order of these ids sets the order of updateViews. Each id also needs a matching case in
     * onClick, or taps on that view do nothing.
     */
    public static final int[] updateViewIds = {R.id.forum_update_logo, R.id.forum_update_cover, R.id.forum_update_add_short_desc, R.id.forum_update_welcome_message, R.id.forum_update_start_first_topic, R.id.forum_update_share_to_contacts};

    public Context context;

    public ForumUpdateViewHolder(View itemView, CardActionListener listener, CardActionCallback clickListener) {
        super(itemView);
        this.updateViews = new ForumUpdateView[updateViewIds.length];
        this.context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.google_trending_group_title);
        titleView.setText(com.melvodex.iap.R.string.perfect_group_setting);
        this.listener = listener;
        this.clickListener = clickListener;


        moreIcon = (ImageView) itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        moreIcon.setOnClickListener(this);


        for (int i = 0; i < updateViewIds.length; i++) {
            updateViews[i] = (ForumUpdateView) itemView.findViewById(updateViewIds[i]);
            // The link color can only be looked up from a BaseForumActivity. In any other context
            // the circles keep their default tint.
            if (context instanceof BaseForumActivity) {
                int color = ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor((BaseForumActivity) context);
                updateViews[i].tintCircle(color);
            }
            updateViews[i].setOnClickListener(this);
        }

    }

    /**
     * isChoose sets the view's choosed flag, shows tipChoose and turns the tip text gray.
     * Otherwise the tip text takes the device-dependent color from getColorByDeviceType. The
     * circle is only re-tinted when chosen, so unchosen views keep the tint set in the
     * constructor.
     */
    public final void bindUpdateItem(ForumUpdateView updateView, boolean isVisible, boolean isChoose) {
        if (isVisible) {
            updateView.setVisibility(View.VISIBLE);
        } else {
            updateView.setVisibility(View.GONE);
        }

        if (isChoose && context instanceof BaseForumActivity) {
            int color = ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor((BaseForumActivity) context);
            updateView.tintCircle(color);
        }
        updateView.choosed = isChoose;
        updateView.tipChoose.setVisibility(isChoose ? View.VISIBLE : View.GONE);
        if(isChoose){
            updateView.tipText.setTextColor(androidx.core.content.ContextCompat.getColor(updateView.getContext(), com.melvodex.iap.R.color.text_gray_9c));
        }else{
            updateView.tipText.setTextColor(AppUtils.getColorByDeviceType(updateView.getContext(), com.melvodex.iap.R.color.text_black_3b, com.melvodex.iap.R.color.all_white));
        }
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition is passed on as given, which is -1 when the holder has no current
        // position.
        switch (v.getId()) {
            case R.id.google_trending_group_moreaction_icon:
                // Without a clickListener, taps on the more icon do nothing.
                if (clickListener != null) {
                    ((CardActionHandler) clickListener).onCardAction(CardActionName.ForumFeedForumUpdateCard_MoreAction, getAdapterPosition());
                }
                break;
            case R.id.forum_update_logo:
                // Each step id maps to one ForumFeedNextStep action, in the same order as
                // updateViewIds.
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddLogo);
                break;
            case R.id.forum_update_cover:
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddCover);
                break;
            case R.id.forum_update_add_short_desc:
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddDescp);
                break;
            case R.id.forum_update_welcome_message:
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedNextStep_AddWelcome);
                break;
            case R.id.forum_update_start_first_topic:
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedNextStep_NewTopic);
                break;
            case R.id.forum_update_share_to_contacts:
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.ForumFeedNextStep_ShareContacts);
                break;
        }
    }
}
