/*
 * Builds the header of a forum feed's welcome message card and handles its more-actions button.
 * The constructor finds the title views, sets the welcome text and a minimum title height, and
 * attaches a click listener. On click, a logged-in admin or the forum owner gets a popup menu to
 * dismiss or edit the message. Everyone else sends the more-action card action straight to the
 * callback, which is the same action the menu's dismiss item sends.
 */
package app.feed.card2;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.melvodex.base.forum.ForumStatus;

import app.feed.card.CardActionHandler;
import app.post.data.PostContentCopy;
import app.toolbar.BaseForumActivity;
import app.forum.cache.AppUtils;

public class WelcomeMessageHolder extends RecyclerView.ViewHolder{

    public PostContentCopy forumData;
    public View titleView;
    public View moreButton;

    public FrameLayout container;
    public RelativeLayout titleLayout;

    public WelcomeMessageHolder(View itemView, CardActionCallback callback) {
        super(itemView);
        titleView = itemView.findViewById(R.id.feed_card_title);
        moreButton = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        container = itemView.findViewById(com.melvodex.iap.R.id.container);
        // Finds the same view as titleView, typed as RelativeLayout so its minimum height can be
        // set.
        titleLayout = itemView.findViewById(R.id.feed_card_title);
        titleLayout.setMinimumHeight(
                AppUtils.getDimensionPixelOffset(itemView.getContext(), R.dimen.card_title_without_avatar_min_height));
        TextView title = itemView.findViewById(R.id.google_trending_group_title);
        title.setText(com.melvodex.iap.R.string.welcome_message);
        // The listener keeps the callback and the item view, so the callback is fixed when the
        // holder is created.
        moreButton.setOnClickListener(new WelcomeCardClickListener(this, itemView, callback));
    }

    private class WelcomeCardClickListener implements View.OnClickListener{

        private final WelcomeMessageHolder holder;
        private final View view;
        private final CardActionCallback callback;

        public WelcomeCardClickListener(WelcomeMessageHolder holder, View view, CardActionCallback callback) {
            this.holder = holder;
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {

            // -1 is RecyclerView's NO_POSITION, returned when the holder is no longer bound to an
            // item; acting then would report a position that has no card.
            if (holder.getAdapterPosition() == -1) {
                return;
            }

            // Only a BaseForumActivity supplies a forum status; in any other context no menu
            // appears and the click goes straight to the callback.
            if (view.getContext() instanceof BaseForumActivity) {
                ForumStatus forumStatus = ((BaseForumActivity) view.getContext()).getForumStatus();
                // The menu appears for a logged-in user whose type is admin in any letter case, or
                // for the forum owner whether or not logged in. For example, type "Admin" while
                // logged out gets no menu unless the user is also the owner.
                if (forumStatus != null && (
                        ("admin".equalsIgnoreCase(forumStatus.getUserType()) && forumStatus.isLogin())
                                || forumStatus.melvodexForum.isOwner()
                )) {
                    // Anchored to moreButton so the menu opens beside the button.
                    final PopupMenu menu = new PopupMenu(view.getContext(), holder.moreButton);
                    menu.getMenuInflater().inflate(R.menu.welcome_message_pop_up, menu.getMenu());
                    menu.setOnMenuItemClickListener(new WelcomeMenuItemClickListener(this, forumStatus));
                    menu.show();
                    // Returning here keeps the callback from also firing while the menu is open.
                    return;
                }
            }
            // A null callback makes the click do nothing; the cast needs the callback to be a
            // CardActionHandler at run time.
            if (callback != null) {
                ((CardActionHandler) callback).onCardAction(CardActionName.ForumFeedWelcomeMessageCard_MoreAction, holder.getAdapterPosition());
            }
        }

        private class WelcomeMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
            private final WelcomeCardClickListener listener;
            private final ForumStatus forumStatus;

            public WelcomeMenuItemClickListener(WelcomeCardClickListener listener, ForumStatus forumStatus) {
                this.listener = listener;
                this.forumStatus = forumStatus;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemID = item.getItemId();
                switch (itemID) {
                    // The adapter position is read when the item is chosen, not when the menu
                    // opened.
                    case R.id.dismiss:
                        if (listener.callback != null) {
                            ((CardActionHandler) listener.callback).onCardAction(CardActionName.ForumFeedWelcomeMessageCard_MoreAction, listener.holder.getAdapterPosition());
                        }
                        break;

                    case R.id.edit_welcome_message:
                        // Opens group management for this forum's id, with the item view's context
                        // cast to Activity.
                        ManageGroupActivity.start((Activity) listener.view.getContext(), forumStatus.getId());
                        break;
                }
                // Returning true marks every item, including ids not handled above, as consumed.
                return true;
            }
        }
    }
}
