/*
 * Holds the views of one person row, looked up once in the constructor, and fills them from a
 * UserBean in bind. bind's type argument picks the second line of text: last activity, email,
 * forum name, or an account-state message. The identity string also drives the admin and moderator
 * badges. The bound user is kept in user so click listeners can read it. The follow button either
 * reflects approval or is hidden while still being set from the stored follow relation.
 */
package app.forum.members;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.MelvodexApp;
import app.follow.FollowRelationStore;
import app.forum.cache.AppUtils;
import app.util.DateUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.socialknowledge.earlyretirement.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.FollowButton;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PersonViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public ImageView avatar;
    public FollowButton follow;
    public TextView username;
    public TextView forumName;
    public ImageView vipImg;
    public ImageView tapaUserImg;
    public View vipLh, vipPlus;
    public ImageView adminLogo;
    public ImageView moderatorLogo;
    public ImageView onlineStatus;
    public UserBean user;
    /**
     * Default avatar drawable passed to AppUtils.loadAvatar, fixed once per holder.
     */
    public int defaultAvatarRes;

    public PersonViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        avatar = itemView.findViewById(R.id.person_item_avatar);
        follow = itemView.findViewById(R.id.person_item_follow);
        username = itemView.findViewById(R.id.person_item_username);
        forumName = itemView.findViewById(R.id.person_item_forum_name);
        vipImg = itemView.findViewById(R.id.person_item_vip_img);
        tapaUserImg = itemView.findViewById(R.id.person_item_tapauser_img);
        adminLogo = itemView.findViewById(com.melvodex.postlib.R.id.admin_logo);
        moderatorLogo = itemView.findViewById(com.melvodex.postlib.R.id.moderator_logo);
        vipLh = itemView.findViewById(com.melvodex.postlib.R.id.vip_lh);
        vipPlus = itemView.findViewById(com.melvodex.postlib.R.id.vip_plus);
        onlineStatus = itemView.findViewById(com.melvodex.postlib.R.id.onlineStatus);

        // Dark mode selects default_avatar and light mode selects default_avatar_dark. A holder
        // made before a theme change keeps its choice when it is recycled.
        if(SettingsUtil.isDarkMode(context)) {
            defaultAvatarRes = com.melvodex.iap.R.drawable.default_avatar;
        } else {
            defaultAvatarRes = com.melvodex.iap.R.drawable.default_avatar_dark;
        }
    }

    /**
     * type 2 shows last activity, 1 shows the email, 0 shows the forum name, and 3 shows a message
     * based on the user's identity. Any other value leaves the previous text in place.
     */
    public void bind(UserBean userBean, ForumStatus forumStatus, int type, boolean isFollowerOrApprove) {
        // A null bean returns before user is set, so the row keeps whatever the last bind put
        // there.
        if (userBean == null)
            return;
        user = userBean;
        // The numeric fuid is turned into a string by concatenation before it is passed along with
        // the forum id.
        AppUtils.loadAvatar(forumStatus.getId(),
                userBean.getFuid() + "",
                userBean.getForumAvatarUrl(), avatar, defaultAvatarRes);
        username.setText(userBean.getForumUsername());
        AppUtils.setUserBadgeVisibility(userBean, tapaUserImg, vipLh, vipImg, vipPlus);

        if (userBean.isOnline()) {
            onlineStatus.setVisibility(View.VISIBLE);
            onlineStatus.setImageResource(com.melvodex.iap.R.drawable.online);
        } else
            onlineStatus.setVisibility(View.GONE);

        if (type == 2) {
            // Free-text last activity wins. Otherwise the time is formatted as relative, unless it
            // is null or equals new Date(0), the epoch; both of those blank the line.
            if (StringUtils.isEmptyString(userBean.getLastActivity())) {
                if (userBean.getLastActivityTime() != null && !userBean.getLastActivityTime().equals(new Date(0)))
                    forumName.setText(context.getString(com.melvodex.iap.R.string.last_active_time, AppUtils.formatRelativeTime(context, DateUtils.toUnixSeconds(userBean.getLastActivityTime()))));
                else
                    forumName.setText("");
            } else {
                forumName.setText(userBean.getLastActivity());
            }
        } else if (type == 1) {
            forumName.setText(userBean.getEmail());
        } else if (type == 0) {
            forumName.setText(userBean.getForumName());
        }else if ( type == 3){
            String welcomeMessage = "";
            // Switching on a null String throws NullPointerException, so the identity must be
            // non-null. unapproved, inactive and banned map to fixed messages.
            switch (userBean.getUserIdentity()) {
                case "unapproved":
                    welcomeMessage = context.getString(com.melvodex.iap.R.string.pending_descp);
                    break;
                case "inactive":
                    welcomeMessage = context.getString(com.melvodex.iap.R.string.inactive_descp);
                    break;
                case "banned":
                    welcomeMessage = context.getString(com.melvodex.iap.R.string.banned_descp);
                    break;
                default:
                    if (StringUtils.isEmptyString(userBean.getLastActivity())) {
                        try{
                            Date lastActivity = userBean.getLastActivityTime();
                            // Each break inside this try leaves the whole switch, so
                            // welcomeMessage stays empty. For example, a time of 0 ms reads as
                            // year 1970 in GMT and gives an empty line, which is hidden below. An
                            // exception here is ignored and falls through to formatting.
                            if(lastActivity == null)
                                break;
                            Calendar cl = Calendar.getInstance();
                            cl.setTimeZone(TimeZone.getTimeZone("gmt"));
                            cl.setTime(lastActivity);
                            if(cl.get(Calendar.YEAR) == 1970)
                                break;
                        } catch (Exception ignored){
                        }
                        welcomeMessage = context.getString(com.melvodex.iap.R.string.last_active_time, AppUtils.formatRelativeTime(context, DateUtils.toUnixSeconds(userBean.getLastActivityTime())));
                    } else {
                        welcomeMessage = userBean.getLastActivity();
                    }
                    break;
            }
            forumName.setText(welcomeMessage);
        }

        // The check reads the text just set by whichever branch ran, and an empty line is hidden
        // rather than left as a blank gap.
        if (!StringUtils.isEmptyString(forumName.getText().toString())) {
            boolean isByo = MelvodexApp.instance.isByo;
            forumName.setVisibility(View.VISIBLE);
        } else {
            forumName.setVisibility(View.GONE);
        }

        // Only the exact strings admin and mod show a badge. Every other identity hides both, so
        // recycled rows drop stale badges.
        switch (userBean.getUserIdentity()) {
            case "admin":
                adminLogo.setVisibility(View.VISIBLE);
                moderatorLogo.setVisibility(View.GONE);
                break;
            case "mod":
                adminLogo.setVisibility(View.GONE);
                moderatorLogo.setVisibility(View.VISIBLE);
                break;
            default:
                adminLogo.setVisibility(View.GONE);
                moderatorLogo.setVisibility(View.GONE);
                break;
        }

        // In approve mode the button shows done when the user is approved. Otherwise the button is
        // hidden but is still set from FollowRelationStore, with the forum user id converted by
        // AppUtils.toIntOrZero.
        if (isFollowerOrApprove)
            follow.setFollow(userBean.isApproved());
        else {
            follow.setVisibility(View.GONE);
            follow.setFollow(FollowRelationStore.isForumFollowing2(forumStatus.getId(), AppUtils.toIntOrZero(forumStatus.getUserId()), userBean.getFuid()));
        }
    }
}
