/*
 * Displays a mixed list in a RecyclerView: each Subforum item becomes a subforum row (view type
 * 2), and every other item is bound as a String section title (view type 1). Each row is filled
 * from a fresh DAO lookup by the current forum's id and the item's subforum id, so forum must be
 * set before the first bind. showFollow controls whether each row's follow button is visible.
 * onCancel from GalleryCallback redraws all rows.
 */
package app.settings.notify2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringUtils;
import app.gallery.GalleryCallback;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.FollowButton;

import java.util.ArrayList;

public class SubforumSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GalleryCallback {
    /**
     * Created lazily by getItems, so a null list behaves as an empty one.
     */
    public ArrayList<Object> items;
    public Activity activity;
    public SubforumCallback listener;
    public MelvodexForum forum;
    public boolean showFollow = false;

    public SubforumSearchAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        notifyDataSetChanged();
    }

    @Override
    public void onSelected(Object o) {

    }

    /**
     * Returns the backing list itself, so edits made through it change what the adapter shows once
     * it is notified.
     */
    public ArrayList<Object> getItems() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        return this.items;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for ["Results", subforumA], position 0 gives type 1 and position 1 gives type
        // 2.
        return getItems().get(position) instanceof Subforum ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any type other than 2 gets a section-title holder, matching the 1 from getItemViewType.
        if (viewType == 2) {
            View parentview = LayoutInflater.from(activity).inflate(R.layout.subforumlist_item_layout, parent, false);
            return new SubforumViewHolder(parentview);
        } else {
            View parentview = LayoutInflater.from(activity).inflate(R.layout.searchlist_sectiontitle_item, parent, false);
            return new SectionTitleHolder(parentview);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  holder, int position)
    {
        if (holder instanceof SubforumViewHolder) {
            SubforumViewHolder viewHolder = (SubforumViewHolder) holder;
            Subforum tmpSubforum = (Subforum) getItems().get(position);
            // The item only supplies the id; the row shows the stored subforum, and if none is
            // found this bind leaves the holder's views as they were.
            Subforum subforum = TkForumDaoCore.getSubforumDao().fetchSubforum(forum.getId(), tmpSubforum.getSubforumId());
            if (subforum != null) {
                viewHolder.name.setText(subforum.getName());
                // An empty parent name hides the description view instead of showing blank text.
                if (!StringUtils.isEmptyString(subforum.getParentForumName())) {
                    viewHolder.description.setVisibility(View.VISIBLE);
                    viewHolder.description.setText(subforum.getParentForumName());
                } else {
                    viewHolder.description.setVisibility(View.GONE);
                }

                if (showFollow)
                    viewHolder.followButton.setVisibility(View.VISIBLE);
                else
                    viewHolder.followButton.setVisibility(View.GONE);
                // Follow state is set even while the button is hidden, so it is already correct if
                // showFollow turns on and the list is redrawn.
                viewHolder.followButton.setFollow(subforum.isSubscribe());
                // A new click listener, given this adapter and the fetched subforum, is attached
                // on every bind and replaces the one from the holder's previous item.
                viewHolder.itemLayout.setOnClickListener(new SubforumClickListener(this, subforum));
            }
        } else {
            SectionTitleHolder viewHolder = (SectionTitleHolder) holder;
            // Non-Subforum items must be Strings, or this cast throws ClassCastException.
            String title = (String) getItems().get(position);
            // Visibility is set on every bind, so a recycled title holder always shows its title
            // and never the action view.
            viewHolder.action.setVisibility(View.GONE);
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.text.setText(title);
        }
    }

    public class SubforumViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;//not shown
        public FollowButton followButton;
        public TextView name;
        public TextView description;

        public SubforumViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.subforum_item_layout);
            icon = (ImageView) itemView.findViewById(R.id.subforum_item_forumicon);
            followButton = (FollowButton) itemView.findViewById(R.id.subforum_item_followicon);
            name = (TextView) itemView.findViewById(R.id.subforum_item_forumname);
            description = (TextView) itemView.findViewById(R.id.subforum_item_des);
            // The icon is hidden once, when the holder is built, and binding never shows it.
            icon.setVisibility(View.GONE);
        }
    }

    public class SectionTitleHolder extends RecyclerView.ViewHolder {
        public RelativeLayout titleLayout;
        public TextView text;
        public TextView action;

        public SectionTitleHolder(View itemView) {
            super(itemView);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.titleitem_layout);
            text = (TextView) itemView.findViewById(R.id.searchlist_stringtext);
            action = (TextView) itemView.findViewById(R.id.searchlist_stringaction);
        }
    }


    public interface SubforumCallback {
    }


}
