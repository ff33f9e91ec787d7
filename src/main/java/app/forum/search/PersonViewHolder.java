/*
 * Holds the views of a person row, shows the follow button and hides the forum name. Clicks on the
 * follow button and on the whole row go to the same listener with the current adapter position, so
 * the listener tells them apart by the view it receives. Each new holder also refreshes the shared
 * UserSession.
 */
package app.forum.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ItemClickListener;
import app.status.UserSession;

import com.melvodex.base.view.FollowButton;
import com.melvodex.iap.R;

public class PersonViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public ImageView avatar;
    public FollowButton followButton;
    public TextView username;
    public ImageView vipImage;
    public TextView forumName;
    public ImageView tapaUserImage;
    public int defaultAvatarRes;
    public View vipLhIcon;
    public View vipPlusIcon;

    public PersonViewHolder(View view, boolean dark, boolean is_from_personFollow, final ItemClickListener listener) {
        super(view);
        context = view.getContext();
        // The drawable is chosen from the dark flag; the avatar views are filled by whoever binds
        // this holder.
        defaultAvatarRes = dark ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
        avatar = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_avatar);
        // These ids come from a different resource package than the vip icons below, so the row
        // layout must contain ids from both packages.
        followButton = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_follow);
        username = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_username);
        vipImage = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_vip_img);
        forumName = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_forum_name);
        tapaUserImage = view.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_tapauser_img);
        vipLhIcon = view.findViewById(com.melvodex.postlib.R.id.vip_lh);
        vipPlusIcon = view.findViewById(com.melvodex.postlib.R.id.vip_plus);
        followButton.setVisibility(View.VISIBLE);
        forumName.setVisibility(View.GONE);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it reflects any moves since
                // binding. RecyclerView returns NO_POSITION (-1) while the holder is not bound to
                // a position.
                listener.onItemClick(v, getAdapterPosition());
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, getAdapterPosition());
            }
        });
        UserSession.getInstance().update();
        context.getApplicationContext();
    }
}
