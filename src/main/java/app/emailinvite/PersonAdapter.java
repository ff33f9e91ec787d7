/*
 * Recycler adapter that lists users with avatar, name and email, highlights the search keyword,
 * and gives each row one button whose role depends on inviteMode. In invite mode the button reads
 * INVITE/INVITED, only moves one way and reports the email to FollowListener. Outside invite mode
 * the button is hidden and a row tap goes to FollowListener.onItemClick. The owner replaces users
 * and sets keyword directly, then calls notifyDataSetChanged. allFollowed forces every button into
 * its done state during binding.
 */
package app.emailinvite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.FollowButton;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListener {

    public LayoutInflater inflater;
    public FollowListener listener;
    public List<UserBean> users;
    /**
     * When true, every bound row shows its done state. The first unfollow tap in follow mode
     * clears it.
     */
    public boolean allFollowed;
    /**
     * Text to highlight in names and emails, where empty means plain text.
     */
    public String keyword;
    public boolean inviteMode;

    public PersonAdapter(Context context, boolean inviteMode) {
        this.inflater = LayoutInflater.from(context);
        this.users = new ArrayList<>();
        this.inviteMode = inviteMode;
        this.allFollowed = false;
        this.keyword = "";
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Buttons and rows both arrive here and are told apart by view type. In invite mode a tap acts
     * only while the button is not yet done, and the button is set done before the listener runs,
     * so a second tap on the same button reports nothing. In follow mode the tap flips the button,
     * clears allFollowed on an unfollow and passes the new state on.
     */
    @Override
    public void onItemClick(View v, int position) {

        if (v instanceof FollowButton) {
            if (inviteMode) {
                FollowButton followButton = (FollowButton) v;
                if (!followButton.following) {
                    followButton.setFollow(true);
                    if (listener != null)
                        listener.onInvite(users.get(position).getEmail());
                }
            } else {
                FollowButton followButton = (FollowButton) v;
                followButton.following = !followButton.following;
                followButton.refresh();
                if (!followButton.following)
                    allFollowed = false;
                if (listener != null)
                    listener.onFollow(users.get(position), followButton.following);
            }
        } else if (!inviteMode) {
            // A plain row tap is reported only outside invite mode.
            listener.onItemClick(users.get(position));
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_person_item, parent, false);

        return new PersonViewHolder(view, inviteMode, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PersonViewHolder) {
            PersonViewHolder personViewHolder = ((PersonViewHolder) holder);
            // The keyword and the allFollowed flag are read at bind time, so changing them takes
            // effect only on the next redraw.
            UserBean user = users.get(position);
            personViewHolder.bindData(user, keyword, allFollowed);
        }
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        public Context context;

        public ImageView avatarView;
        public TextView usernameView;
        public TextView forumNameView;

        public ImageView melvodexUserImage;
        public ImageView vipImage;
        public View vipLayout;

        public View vipPlusView;

        public FollowButton followButton;

        public int defaultAvatarRes;

        /**
         * Copy of the adapter's inviteMode, chosen when the holder is built, that bindData uses to
         * pick the button state source.
         */
        public boolean invitable;

        @SuppressLint("SetTextI18n")
        public PersonViewHolder(@NonNull View itemView, boolean inviteMode, ItemClickListener listener) {
            super(itemView);

            this.context = itemView.getContext();
            this.invitable = inviteMode;

            avatarView = itemView.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_avatar);
            followButton = itemView.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_follow);
            usernameView = itemView.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_username);
            vipImage = itemView.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_vip_img);
            forumNameView = itemView.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_forum_name);
            melvodexUserImage = itemView.findViewById(com.socialknowledge.earlyretirement.R.id.person_item_tapauser_img);
            vipLayout = itemView.findViewById(com.melvodex.postlib.R.id.vip_lh);
            vipPlusView = itemView.findViewById(com.melvodex.postlib.R.id.vip_plus);

            // Chooses the placeholder avatar from the dark-mode setting at creation time.
            defaultAvatarRes = (SettingsUtil.isDarkMode(itemView.getContext())) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;

            // Visible by default and hidden outside invite mode. The invite labels replace the
            // button's usual text.
            followButton.setVisibility(View.VISIBLE);
            if (inviteMode) {
                followButton.setInitText("INVITE");
                followButton.setDoneText("INVITED");
            } else {
                followButton.setVisibility(View.GONE);
            }

            // Both listeners pass the holder's current adapter position, so rows that moved after
            // binding still map to the right user.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            });
        }

        /**
         * Button state is chosen in order: allFollowed first, then the invited flag in invite
         * mode, else a follow DAO lookup.
         */
        @SuppressLint("SetTextI18n")
        public void bindData(UserBean user, String keyword, boolean allFollowed) {
            AppUtils.loadAvatar(user.getTapaAvatarUrl(), avatarView, defaultAvatarRes);

            // Prefers the Melvodex username and falls back to the forum username when it is empty.
            String username = (!StringUtils.isEmptyString(user.getTapaUsername())) ? user.getTapaUsername() : user.getUserName();
            highlightText(usernameView, username, keyword);

            highlightText(forumNameView, user.getEmail(), keyword);

            AppUtils.setUserBadgeVisibility(user, melvodexUserImage, vipLayout, vipImage, vipPlusView);

            if (allFollowed) {
                followButton.setFollow(true);
            } else {
                if (invitable)
                    followButton.setFollow(user.isInvited());
                else
                    followButton.setFollow(TkForumDaoCore.getFollowUserDao().isFollowing(user));
            }
        }

        public void highlightText(TextView textView, CharSequence words, String highlight) {
            if (StringUtils.isEmptyString(highlight))
                textView.setText(words);
            else {
                SpannableString spannable = new SpannableString(words);
                Pattern pattern = Pattern.compile(Pattern.quote(highlight), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(words);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.melvodex.base.R.color.orange_e064)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(spannable);
            }
        }
    }

    /**
     * Callbacks the adapter raises: invite taps pass only the email, and follow taps pass the user
     * with the new state.
     */
    public interface FollowListener {

        void onInvite(String email);

        void onFollow(UserBean userBean, boolean follow);

        void onItemClick(UserBean userBean);
    }
}
