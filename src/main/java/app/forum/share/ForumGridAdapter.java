/*
 * Shows forums as a grid of name-and-icon cells; ShareForumFragment fills the forums list and
 * calls notifyDataSetChanged. Tapping a cell sends guests to the join screen. Signed-in users get
 * a dialog titled with the forum name, offering to start a topic or a private message, and
 * ShareOptionClickListener passes the choice to shareForumTo. The click handler reaches the
 * fragment by casting listener to ShareForumListener, so that is the only listener type it
 * accepts.
 */
package app.forum.share;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.forum.cache.AppUtils;
import app.status.UserSession;

public class ForumGridAdapter extends RecyclerView.Adapter {

    public static class ForumGridViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView icon;

        /**
         * The gray icon set here shows until onBindViewHolder loads the forum's image.
         */
        public ForumGridViewHolder(View itemView) {
            super(itemView);
            itemView.setClipToOutline(true);
            icon = (ImageView) itemView.findViewById(R.id.ob_tag_item_image);
            title = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
            icon.setImageResource(com.melvodex.iap.R.drawable.melvodex_icon_gray);
        }
    }

    /**
     * Starts empty and is replaced by ShareForumFragment.loadData; adapter positions index
     * straight into it.
     */
    public List<MelvodexForum> forums;
    public OnForumClickListener listener;
    public LayoutInflater inflater;

    public ForumGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        forums = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return forums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ForumGridViewHolder instances are bound. The icon goes through
        // AppUtils.loadAvatarImage with the forum name, icon URL, a gray grid drawable and the
        // tk_textsize_32 dimension.
        if (holder instanceof ForumGridViewHolder) {
            ForumGridViewHolder holderView = (ForumGridViewHolder) holder;
            final MelvodexForum forum = forums.get(position);
            holderView.title.setText(forum.getName());
            holderView.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AppUtils.loadAvatarImage(forum.getName(), forum.getIconUrl(),
                    holderView.icon, R.drawable.melvodex_icon_gray_grid, null,
                    holderView.itemView.getResources().getDimension(R.dimen.tk_textsize_32));


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.fav_forum_grid_item, parent, false);

        final ForumGridViewHolder holder = new ForumGridViewHolder(itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (listener != null) {
                    // The position is read at click time, not captured when the holder was
                    // created, because a holder is reused for different forums as the grid
                    // scrolls.
                    MelvodexForum forum = forums.get(holder.getAdapterPosition());
                    ShareForumFragment fragment = ((ShareForumListener) listener).fragment;
                    Objects.requireNonNull(fragment);
                    // Guests must join before sharing, so they get the join screen instead of the
                    // option dialog.
                    if (UserSession.getInstance().isGuest()) {
                        ObJoinActivity.startJoin(fragment.hostActivity, "data_from_share_forum_to", null);
                    } else {
                        // let the user choose between starting a topic and a private message
                        String forumName = forum.getName();
                        ArrayList<CharSequence> options = new ArrayList<>();
                        options.add(fragment.getString(com.melvodex.iap.R.string.start_topic));
                        options.add(fragment.getString(com.melvodex.iap.R.string.start_pm));
                        // Order matters: index 0 is start topic and index 1 is start PM, which
                        // ShareOptionClickListener maps to actions 1 and 2.
                        CharSequence[] items = options.toArray(new CharSequence[options.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
                        builder.setTitle(forumName);
                        builder.setItems(items, new ShareOptionClickListener(fragment, forum));
                        builder.create().show();
                    }
                }
            }
        });

        return holder;
    }

    /**
     * Has no methods; the adapter uses it only to reach the fragment through ShareForumListener.
     */
    public interface OnForumClickListener {
    }
}
