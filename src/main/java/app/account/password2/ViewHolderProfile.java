/*
 * Binds the profile header row of the user list: it looks up the avatar, name, badges, counters
 * and action buttons, themes the follow, message and moderator buttons inside a BaseForumActivity,
 * and wires each tap to the owning ProfileFragment. Each click handler reaches the fragment by
 * casting actionListener to the package's ProfileActionListener class, so the adapter must pass
 * that class. Taps lead to following the user, uploading or previewing the avatar, opening a chat
 * or the login flow, the followers or following lists, and the user's posts.
 */
package app.account.password2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;
import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.socialknowledge.earlyretirement.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.TKAvatarImageView;

import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.login.connect.ForumLoginManager;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ValueConverter;

public class ViewHolderProfile extends RecyclerView.ViewHolder {
    public TKAvatarImageView avatarView;
    public ImageView cameraIcon;
    public TextView usernameView;
    public TextView descriptionView;
    public ImageView onlineStatusIcon, userStatusIcon, moderatorLogo, adminLogo, banLogo;
    public View actionLayout, followButtonLayout, messageButtonLayout, followersLayout, followingLayout, postsLayout, contentLayout;
    public TextView followerCountView, followingCountView, postCountView, moderatorAction;
    public ImageView followButtonIcon;
    public TextView followButtonText;
    public ImageView vipHighlightIcon;
    public ImageView vipIcon;
    public ImageView vipPlusIcon;
    public boolean isDarkTheme;
    public Context context;
    /**
     * Must be the concrete ProfileActionListener, since every click handler below casts it to that
     * class.
     */
    public UserInfoAdapter.ProfileActionListener actionListener;
    /**
     * Must be a ProfileCallbackHolder; the reload and retry listeners cast it to reach the
     * fragment.
     */
    public UserInfoAdapter.ProfileInteractionListener retryCallback;

    public ViewHolderProfile(View view, boolean isDarkTheme, UserInfoAdapter.ProfileActionListener profileActionListener, UserInfoAdapter.ProfileInteractionListener retryCallback) {
        super(view);
        this.context = view.getContext();
        this.isDarkTheme = SettingsUtil.isDarkMode(context);
        actionListener = profileActionListener;
        this.retryCallback = retryCallback;
        avatarView = view.findViewById(R.id.avatar);
        cameraIcon = view.findViewById(R.id.camera);
        usernameView = view.findViewById(R.id.profile_tv_username);
        descriptionView = view.findViewById(R.id.description);
        onlineStatusIcon = view.findViewById(R.id.onlineStatus);
        userStatusIcon = view.findViewById(R.id.profile_user_status);
        moderatorLogo = view.findViewById(R.id.moderator_logo);
        adminLogo = view.findViewById(R.id.admin_logo);

        banLogo = view.findViewById(R.id.ban_logo);
        actionLayout = view.findViewById(R.id.action_lay);
        followButtonLayout = view.findViewById(R.id.profile_follow_ac);
        followButtonIcon = view.findViewById(R.id.follow_btn_icon);
        followButtonText = view.findViewById(R.id.follow_btn_text);
        ImageView messageIcon = view.findViewById(R.id.message_btn_icon);
        TextView messageText = view.findViewById(R.id.message_btn_text);
        messageButtonLayout = view.findViewById(R.id.profile_message_ac);
        moderatorAction = view.findViewById(R.id.moderator_action);
        followersLayout = view.findViewById(R.id.followers_lay);
        followingLayout = view.findViewById(R.id.followering_lay);
        postsLayout = view.findViewById(R.id.post_lay);
        contentLayout = view.findViewById(R.id.content_lay);
        vipHighlightIcon = (ImageView) view.findViewById(R.id.vip_lh);
        vipIcon = (ImageView) view.findViewById(R.id.vip);
        vipPlusIcon = (ImageView) view.findViewById(R.id.vip_plus);
        // Theming only applies when the holder's context is a BaseForumActivity, because the theme
        // helpers take that activity.
        if (context instanceof BaseForumActivity) {
            followButtonLayout.setBackground(ThemeColors.ThemeColorsHolder.INSTANCE.createCornerDrawable((BaseForumActivity) context));
            View messageButton = messageButtonLayout;
            BaseForumActivity activity = (BaseForumActivity) context;
            // With a custom background the message button uses a fixed orange; otherwise it uses
            // the forum's base theme color.
            int color = ThemeColors.ThemeColorsHolder.INSTANCE.hasCustomBackground(activity) ? ContextCompat.getColor(activity, R.color.orange_e064) : ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(activity);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(activity.getResources().getDimension(R.dimen.rounded_corner_radius_small));
            messageButton.setBackground(drawable);
            moderatorAction.setBackground(ThemeColors.ThemeColorsHolder.INSTANCE.createCornerDrawable((BaseForumActivity) context));
        }
        followerCountView = view.findViewById(R.id.follower_count);
        followingCountView = view.findViewById(R.id.followering_count);
        postCountView = view.findViewById(R.id.post_count);
        // The follow button and both follow counters start hidden in every new holder.
        followButtonLayout.setVisibility(View.GONE);
        followersLayout.setVisibility(View.GONE);
        followingLayout.setVisibility(View.GONE);

        // This runs after the theming block, so the state-list background set here is the one the
        // message button keeps, replacing the rounded drawable.
        messageButtonLayout.setBackground(AppUtils.getButtonStateList(messageButtonLayout.getContext()));

        followButtonLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileActionListener listener = (ProfileActionListener) actionListener;
                        try {
                            ForumStatus forumStatus = listener.profileFragment.forumStatus;
                            // Following only happens for a logged-in viewer; a null status or
                            // logged-out viewer makes the tap do nothing, and any exception is
                            // caught and dropped.
                            if (forumStatus != null && forumStatus.isLogin()) {
                                ProfileFragment.followUser(listener.profileFragment);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment fragment = ((ProfileActionListener) actionListener).profileFragment;
                // The own-profile test needs a login and the forum's user id equal to userId,
                // ignoring case; any other profile gets a preview instead.
                if (fragment.forumStatus.isLogin() && fragment.forumStatus.getUserId().equalsIgnoreCase(fragment.userId)) {
                    // own profile: offer to upload a new avatar
                    if (fragment.forumStatus.isSupportUploadAvatar()) {
                        app.avatar.view.AvatarPresenter presenter = fragment.presenter;
                        // Without a presenter the upload is skipped and the tap has no effect.
                        if (presenter != null) {
                            presenter.requestImage();
                        }
                    }
                } else {
                    ForumUser forumUser = fragment.forumUser;
                    String iconUrl;
                    // The preview URL prefers the loaded user's icon, then the avatar URL the
                    // fragment was opened with; if both are empty nothing opens.
                    if (forumUser != null && !StringUtils.isEmptyString(forumUser.getIconUrl())) {
                        iconUrl = fragment.forumUser.getIconUrl();
                    } else if (!StringUtils.isEmptyString(fragment.avatarUrl)) {
                        iconUrl = fragment.avatarUrl;
                    } else {
                        iconUrl = "";
                    }
                    if (!StringUtils.isEmptyString(iconUrl)) {
                        BaseToolbarActivity activity = fragment.activity;
                        int forumId = fragment.forumStatus.getId();
                        int userId = ValueConverter.toInt(fragment.userId);
                        Intent intent = new Intent(activity, AvatarPreviewActivity.class);
                        intent.putExtra("melvodex_forum_id", forumId);
                        intent.putExtra("userId", userId);
                        intent.putExtra("avatar_url", iconUrl);
                        activity.startActivity(intent);
                        // Replaces the default screen transition with zoom-in and zoom-out
                        // animations for the preview.
                        fragment.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }
        });
        messageButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileFragment fragment = ((ProfileActionListener) actionListener).profileFragment;
                // Logged-out viewers are sent to forum login instead; logged-in viewers need the
                // follow data in user before anything opens.
                if (fragment.forumStatus.isLogin()) {
                    if (fragment.user != null) {
                        // Conversations take priority over private messages: openChat(1) when
                        // conversations are supported, openChat(2) when only private messages are
                        // enabled, else an unsupported notice.
                        if (fragment.forumStatus.isSupportConversation()) {
                            fragment.openChat(1);
                        } else if (fragment.forumStatus.isPmEnable()) {
                            fragment.openChat(2);
                        } else {
                            ActivityUtils.showMessagingUnsupported(fragment.activity, fragment.forumStatus);
                        }
                    }
                } else {
                    new ForumLoginManager(fragment.activity).login(fragment.forumStatus, null);
                }
            }
        });
        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActionListener listener = (ProfileActionListener) actionListener;
                ProfileFragment fragment = listener.profileFragment;
                // Mirrors onFollowingClick in ProfileActionListener but opens the followers list
                // with the follower count, using the same request code 100.
                if (fragment.user != null) {
                    BaseToolbarActivity activity = fragment.activity;
                    MelvodexForum melvodexForum = fragment.forumStatus.melvodexForum;
                    int toInt = AppUtils.toIntOrZero(fragment.userId);
                    int followerCount = listener.profileFragment.user.getFollowerCount();
                    Intent intent = new Intent().setClassName(activity, "com.syledor.tapatalkpro.directory.follow.ForumFollowListActivity");
                    intent.putExtra("follow_list_type", FollowListType.FORUM_PROFILE_FOLLOWERS);
                    intent.putExtra("melvodex_forum_id", melvodexForum.getId());
                    intent.putExtra("follow_list_uid", toInt);
                    intent.putExtra("follow_list_item_count", followerCount);
                    activity.startActivityForResult(intent, 100);
                }
            }
        });
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileActionListener) actionListener).onFollowingClick(followingLayout);
            }
        });

        // The post count view rather than the tapped layout is passed on; onPostsClick does not
        // use its view argument.
        postsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProfileActionListener) actionListener).onPostsClick(postCountView);
            }
        });
    }
}
