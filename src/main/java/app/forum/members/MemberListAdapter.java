/*
 * Extends the feed list adapter so that UserBean items are shown as person rows with view type 3,
 * while every other item goes to the base adapter. listType is set by the owner and decides how
 * rows are built and bound; type 1 turns the follow button into an approve button. Clicks on the
 * button and on the row are routed through listener, which must be a FollowClickListener, since
 * both click handlers cast it.
 */
package app.forum.members;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedForumItem;
import app.feed.card.FeedListAdapter;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

public class MemberListAdapter extends FeedListAdapter {

    public interface MemberActionListener {
        void onFollowToggle(UserBean user, boolean follow);
    }

    public MemberListAdapter(Activity context, ForumStatus forumStatus) {
        // Passes null as the base adapter's second argument; the forum status is kept here and
        // handed to each person row on bind.
        super(context, null);
        this.forumStatus = forumStatus;
    }

    public ForumStatus forumStatus;

    /**
     * onCreateViewHolder reads this when a holder is made, so set it before rows are created. In
     * onBindViewHolder, 0 binds as type 2, 1 binds as type 1 with approve state, and 2 binds as
     * type 3; any other value leaves person rows unbound.
     */
    public int listType;//1: pending users, shown with approve buttons

    public MemberActionListener listener;

    /** The row shown in place of the list when it is empty or failed. */
    public FeedForumItem emptyItem;

    public void addBottomLoading() {
        addMelvodexLoading();
    }

    public void removeBottomLoading() {
        removeMelvodexLoading();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the item's class decides the type, so the base adapter's own types must not use 3.
        if (getItems().get(position) instanceof UserBean)
            return 3;
        else
            return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PersonViewHolder) {
            if (listType == 0)
                ((PersonViewHolder) holder).bind((UserBean) getItems().get(position), forumStatus, 2, false);
            else if (listType == 1)
                ((PersonViewHolder) holder).bind((UserBean) getItems().get(position), forumStatus, 1, true);
            else if (listType == 2)
                ((PersonViewHolder) holder).bind((UserBean) getItems().get(position), forumStatus, 3, false);
        } else
            super.onBindViewHolder(holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (3 == viewType) {
            PersonViewHolder holder = new PersonViewHolder(inflater.inflate(R.layout.layout_person_item, parent, false));
            if (listType == 1) {
                holder.follow.showIcon = false;
                holder.follow.icon.setVisibility(View.GONE);
                holder.follow.setDoneText("APPROVED");
                holder.follow.setInitText("APPROVE");
            }

            //Follow button click is passed on to the listener
            holder.follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A negative adapter position means the holder is no longer bound to an item,
                    // so the click is dropped.
                    if (holder.getAdapterPosition() >= 0 && listener != null) {
                        if (listType == 1) {
                            // For pending users a click reports approval only while the button is
                            // not yet in its done state; other lists pass true on every click,
                            // whatever the button shows.
                            if (!holder.follow.following)
                                ((FollowClickListener) listener).onFollowToggle((UserBean) getItem(holder.getAdapterPosition()), true);
                        } else {
                            ((FollowClickListener) listener).onFollowToggle((UserBean) getItem(holder.getAdapterPosition()), true);
                        }
                    }
                }
            });

            //Item click is handled by the listener's fragment
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.getAdapterPosition() >= 0 && listener != null) {
                        UserBean user = (UserBean) (getItem(holder.getAdapterPosition()));
                        FollowClickListener clickListener = (FollowClickListener) listener;
                        // The fragment's listType decides here, not this adapter's. An unapproved
                        // user in its pending list opens the approve dialog; anyone else opens the
                        // forum profile.
                        if (clickListener.fragment.listType == 1 && !user.isApproved())
                            MemberListFragment.showApproveDialog(clickListener.fragment, user);
                        else
                            MemberListFragment.openForumProfile(clickListener.fragment, user);
                    }
                }
            });
            return holder;
        } else
            return super.onCreateViewHolder(parent, viewType);
    }
}
