/*
 * Feeds a profile screen's RecyclerView from a mixed item list, picking a row type from each
 * item's class. A ForumUser becomes the profile header, a HashMap a name/value info row, and a
 * String a placeholder for missing or locked data; anything else falls through to FeedListAdapter.
 * Binding reads shared state from the owning ProfileFragment (own-profile flag, ForumStatus,
 * username, activity) and from the user field, which the follow listeners and subscribers replace
 * before calling notifyItemChanged(0). A partial bind with the follow-changed payload touches only
 * the follow button and counts, and consecutive info rows are drawn as one card whose last row
 * hides its divider.
 */
package app.account.password2;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.model.UserBean;

import java.util.HashMap;
import java.util.List;

import com.syledor.tapatalkpro.MelvodexApp;
import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.util.SettingsUtil;
import app.util.StringUtils;

public class UserInfoAdapter extends FeedListAdapter {

    /**
     * Follow data for the header. It may be null, in which case a full bind skips the follower and
     * following counts.
     */
    public UserBean user;

    /**
     * Handed to header and placeholder holders when they are created, so replacing it later does
     * not reach holders that already exist.
     */
    public ProfileActionListener actionListener;

    @Override
    public Object getItem(int position) {
        // Returns the raw element, so callers check its class before casting, as the info-row
        // click handler does.
        return getItems().get(position);
    }
    public UserInfoAdapter(ProfileFragment mFragment, ForumStatus forumStatus) {
        // The parent is built with the fragment's activity, so the fragment must be attached to an
        // activity when the adapter is created.
        super(mFragment.getActivity(), forumStatus);
        this.fragment = mFragment;
    }

    /**
     * Source of isOwnProfile, forumStatus, username, forumUser and activity, all read during
     * binding and view creation.
     */
    public ProfileFragment fragment;

    /**
     * Declares no methods here; an instance is only handed on to each header view holder.
     */
    public interface ProfileInteractionListener {

    }

    /**
     * May stay null; it is read each time a header holder is created.
     */
    public ProfileInteractionListener profileInteractionListener;

    // View types: 3001 profile header, 3003 info row, 3007 no-data placeholder
    @Override
    public int getItemViewType(int position) {
        // The checks run in order: HashMap, then ForumUser, then String. The equals test below can
        // only match a String, so any String becomes 3007, not just the no-data marker.
        if (getItems().get(position) instanceof HashMap) {
            return 3003;
        } else if (getItems().get(position) instanceof ForumUser) {
            return 3001;
        } else if (getItems().get(position) instanceof String ||
                "profile_no_additional".equals(getItems().get(position))) {
            return 3007;
        }
        // Any other item class keeps the parent's view type, so parent rows can be mixed into the
        // same list.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
                                 @NonNull List payloads) {
        // With payloads only the first one is examined, and any payload other than
        // Payload_Follow_Changed changes nothing here before the parent call at the end.
        if (!AppUtils.isEmpty(payloads)) {
            if ("Payload_Follow_Changed".equals(payloads.get(0))) {
                // The payload is only sent for the header row, so the holder is assumed to be a
                // ViewHolderProfile; user must be non-null here.
                ViewHolderProfile viewHolder = (ViewHolderProfile) holder;
                if (user.isFollowing()) {
                    viewHolder.followButtonIcon.setImageResource(R.drawable.profile_ac_follow);
                    viewHolder.followButtonText.setText(activity.getString(R.string.following));
                } else {
                    viewHolder.followButtonIcon.setImageResource(R.drawable.profile_ac_followed);
                    viewHolder.followButtonText.setText(activity.getString(R.string.follow));
                }
                // Only the count text changes in a payload bind; the colours and enabled states
                // stay as the last full bind set them.
                viewHolder.followerCountView.setText(String.valueOf(user.getFollowerCount()));
                viewHolder.followingCountView.setText(String.valueOf(user.getFollowingCount()));
            }
        } else {
            // Without payloads the row is bound in full according to its view type.
            int type = getItemViewType(position);
            switch (type) {
                case 3001:
                    ViewHolderProfile viewHolder = (ViewHolderProfile) holder;
                    ForumUser forumUser = (ForumUser) getItems().get(position);
                    // This local copy may be null. The counts block below checks for that, while
                    // the badge call receives it as it is.
                    UserBean user = this.user;
                    boolean isOwn = fragment.isOwnProfile;
                    ForumStatus forumStatus1 = fragment.forumStatus;
                    viewHolder.usernameView.setText(forumUser.getName());
                    // Identity maps to a description: unapproved, banned and inactive each get
                    // their own string, and any other value leaves it empty.
                    String subString = "";
                    if (!StringUtils.isEmptyString(forumUser.getUserIdentity())) {
                        switch (forumUser.getUserIdentity()) {
                            case "unapproved":
                                subString = viewHolder.context.getString(R.string.pending_descp);
                                break;
                            case "banned":
                                subString = viewHolder.context.getString(R.string.banned_descp);
                                break;
                            case "inactive":
                                subString = viewHolder.context.getString(R.string.inactive_descp);
                                break;
                        }
                    }
                    viewHolder.descriptionView.setText(subString);
                    // The current activity is shown only when the identity produced no
                    // description; for example, a banned user's activity text is never shown.
                    if (!StringUtils.isEmptyString(forumUser.getCurrentActivity())
                            && StringUtils.isEmptyString(viewHolder.descriptionView.getText().toString())) {
                        viewHolder.descriptionView.setVisibility(View.VISIBLE);
                        viewHolder.descriptionView.setText(forumUser.getCurrentActivity());
                    }
                    // The description view is hidden only when neither the identity nor the
                    // current activity produced any text.
                    if (!StringUtils.isEmptyString(viewHolder.descriptionView.getText().toString())) {
                        boolean isBYO = MelvodexApp.instance.isByo;
                    } else {
                        viewHolder.descriptionView.setVisibility(View.GONE);
                    }
                    // A zero or negative post count shows N/A in the muted colour. A positive
                    // count shows the number in the regular colour, with both colours chosen by
                    // the holder's dark-theme flag.
                    if (forumUser.getPostCount() > 0) {
                        viewHolder.postCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.text_black) : viewHolder.context.getResources().getColor(R.color.text_white));
                        viewHolder.postCountView.setText(String.valueOf(forumUser.getPostCount()));
                    } else {
                        viewHolder.postCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.grey_cccc) : viewHolder.context.getResources().getColor(R.color.follow_disable_dark));
                        viewHolder.postCountView.setText("N/A");
                    }
                    // Without an icon URL the default avatar drawable is set directly; with one,
                    // that same drawable is passed along to loadImage.
                    if (!StringUtils.isEmptyString(forumUser.getIconUrl())) {
                        AppUtils.loadImage(forumUser.getIconUrl(),
                                viewHolder.avatarView,
                                SettingsUtil.isDarkMode(viewHolder.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    } else {
                        viewHolder.avatarView.setImageResource(SettingsUtil.isDarkMode(viewHolder.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    }

                    forumStatus1.isLogin();

                    // A full bind always hides the follow button row; only the payload path above
                    // updates its icon and label.
                    viewHolder.followButtonLayout.setVisibility(View.GONE);

                    // Follower count and following count
                    if (user != null) {
                        viewHolder.followerCountView.setText(String.valueOf(user.getFollowerCount()));
                        viewHolder.followingCountView.setText(String.valueOf(user.getFollowingCount()));
                        // A count of 0 uses the muted colour and disables its layout. For example,
                        // 0 followers and 3 following leaves only the following layout enabled.
                        if (user.getFollowerCount() == 0) {
                            viewHolder.followerCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.grey_cccc) : viewHolder.context.getResources().getColor(R.color.follow_disable_dark));
                            viewHolder.followerCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.grey_cccc) : viewHolder.context.getResources().getColor(R.color.follow_disable_dark));
                            viewHolder.followersLayout.setEnabled(false);
                        } else {
                            viewHolder.followerCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.text_black) : viewHolder.context.getResources().getColor(R.color.text_white));
                            viewHolder.followerCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.text_black) : viewHolder.context.getResources().getColor(R.color.text_white));
                            viewHolder.followersLayout.setEnabled(true);
                        }
                        if (user.getFollowingCount() == 0) {
                            viewHolder.followingCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.grey_cccc) : viewHolder.context.getResources().getColor(R.color.follow_disable_dark));
                            viewHolder.followingCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.grey_cccc) : viewHolder.context.getResources().getColor(R.color.follow_disable_dark));
                            viewHolder.followingLayout.setEnabled(false);
                        } else {
                            viewHolder.followingCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.text_black) : viewHolder.context.getResources().getColor(R.color.text_white));
                            viewHolder.followingCountView.setTextColor(viewHolder.isDarkTheme ? viewHolder.context.getResources().getColor(R.color.text_black) : viewHolder.context.getResources().getColor(R.color.text_white));
                            viewHolder.followingLayout.setEnabled(true);
                        }
                    }

                    AppUtils.setUserBadgeVisibility(user, viewHolder.userStatusIcon,
                            viewHolder.vipHighlightIcon,
                            viewHolder.vipIcon, viewHolder.vipPlusIcon);

                    // Badge role: the forum user's identity, replaced by the forum's own user type
                    // on one's own profile. Null becomes empty so the string switch cannot throw
                    // NullPointerException, and a ban flag overrides both.
                    String type1 = forumUser.getUserIdentity();
                    if (isOwn) {
                        type1 = forumStatus1.getUserType();
                    }
                    if (type1 == null) {
                        type1 = "";
                    }
                    if (forumUser.isBan()) type1 = "banned";
                    // Only the default case hides all three logos; the admin, mod and banned cases
                    // each make one visible and leave the other two as they were.
                    switch (type1) {
                        case "admin":
                            //Show admin ICON
                            viewHolder.adminLogo.setVisibility(View.VISIBLE);
                            break;
                        case "mod":
                            //Show moderator ICON
                            viewHolder.moderatorLogo.setVisibility(View.VISIBLE);
                            break;
                        case "banned":
                            viewHolder.banLogo.setVisibility(View.VISIBLE);
                            break;
                        default:
                            viewHolder.adminLogo.setVisibility(View.GONE);
                            viewHolder.banLogo.setVisibility(View.GONE);
                            viewHolder.moderatorLogo.setVisibility(View.GONE);
                            break;
                    }

                    // Own profile: no action or moderator buttons, and the camera icon only for a
                    // normal login user on a forum that supports avatar upload.
                    if (isOwn) {
                        viewHolder.actionLayout.setVisibility(View.GONE);
                        viewHolder.moderatorAction.setVisibility(View.GONE);
                        if (forumStatus1.isNormalLoginUser() && forumStatus1.isSupportUploadAvatar()) {
                            viewHolder.cameraIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.cameraIcon.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.cameraIcon.setVisibility(View.GONE);
                        // Another user's profile gets the online icon when that user is online, a
                        // message button when the viewer is logged in and may send private
                        // messages, and the action buttons.
                        if (forumUser.isOnline()) {
                            viewHolder.onlineStatusIcon.setVisibility(View.VISIBLE);
                            viewHolder.onlineStatusIcon.setImageResource(R.drawable.online);
                        } else {
                            viewHolder.onlineStatusIcon.setVisibility(View.GONE);
                        }

                        if (forumStatus1.isLogin()) {
                            if (forumStatus1.isCanSendPm()) {
                                // bringToFront reorders the layout within its parent so it draws
                                // above its siblings.
                                viewHolder.messageButtonLayout.bringToFront();
                                viewHolder.messageButtonLayout.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.messageButtonLayout.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.messageButtonLayout.setVisibility(View.GONE);
                        }
                        viewHolder.actionLayout.setVisibility(View.VISIBLE);
                        boolean ignored = forumUser.isIgnoreUser();
                        // Ignored users, and users whose identity is unapproved, banned or
                        // inactive, lose the normal action buttons; two cases swap in a moderator
                        // button instead.
                        if (ignored || (!StringUtils.isEmptyString(forumUser.getUserIdentity())
                                && (forumUser.getUserIdentity().equals("unapproved")
                                || forumUser.getUserIdentity().equals("banned")
                                || forumUser.getUserIdentity().equals("inactive")))) {
                            // An admin viewing an unapproved user gets a moderator button labelled
                            // with that status and wired to ProfileReloadListener.
                            if ("admin".equals(forumStatus1.getUserType())
                                    && "unapproved".equals(forumUser.getUserIdentity())) {
                                viewHolder.actionLayout.setVisibility(View.GONE);
                                viewHolder.moderatorAction.setVisibility(View.VISIBLE);
                                String status = ForumHelper.getStatusLabel(viewHolder.context,
                                        forumUser.getUserIdentity());
                                viewHolder.moderatorAction.setText(status);
                                viewHolder.moderatorAction.setOnClickListener(new ProfileReloadListener(viewHolder));
                            } else if ("banned".equals(forumUser.getUserIdentity())
                                    && forumUser.isCanBan() && (forumStatus1.isXF() || forumStatus1.melvodexForum.isTtg())) {
                                // A banned user whom the viewer may ban gets the same status
                                // button, wired to ProfileRetryListener, but only where isXF or
                                // isTtg is true.
                                viewHolder.actionLayout.setVisibility(View.GONE);
                                viewHolder.moderatorAction.setVisibility(View.VISIBLE);
                                String status = ForumHelper.getStatusLabel(viewHolder.context,
                                        forumUser.getUserIdentity());
                                viewHolder.moderatorAction.setText(status);
                                viewHolder.moderatorAction.setOnClickListener(new ProfileRetryListener(viewHolder));
                            } else {
                                viewHolder.moderatorAction.setVisibility(View.GONE);
                                viewHolder.actionLayout.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.moderatorAction.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 3003:
                    // Info row: the map's "name" and "value" keys fill the two text views; a
                    // missing key yields null, which is passed on as it is.
                    final UserInfoViewHolder viewHolderNew = (UserInfoViewHolder) holder;
                    HashMap<String, String> item = (HashMap<String, String>) getItems().get(position);
                    String name = item.get("name");
                    String value = item.get("value");
                    boolean isLastParagraphnew = isLastInfoRow(position);
                    viewHolderNew.nameView.setText(name);
                    viewHolderNew.valueView.setText(value);
                    // LinkMovementMethod makes any link spans in the value text respond to taps.
                    viewHolderNew.valueView.setMovementMethod(LinkMovementMethod.getInstance());
                    // The last row of a run of info rows hides its bottom divider, and
                    // setItemBackground is told whether the row ends the run.
                    if (isLastParagraphnew)
                        viewHolderNew.bottomLine.setVisibility(View.GONE);
                    else
                        viewHolderNew.bottomLine.setVisibility(View.VISIBLE);
                    ActivityUtils.setItemBackground(viewHolderNew.itemView.getContext(), viewHolderNew.itemView, isLastParagraphnew);
                    break;
                case 3007:
                    final LockedProfileViewHolder viewHolder3 = (LockedProfileViewHolder) holder;
                    // The marker string gets the no-additional-info icon and message; any other
                    // String gets the lock icon and the no-permission message.
                    if ("profile_no_additional".equals(getItems().get(position))) {
                        viewHolder3.lockIcon.setBackgroundResource(R.drawable.profile_no_addition);
                        viewHolder3.noDataMessage.setText(viewHolder3.context.getString(R.string.profile_no_additional));
                    } else {
                        String username = fragment.username;
                        if (StringUtils.isEmptyString(username)) {
                            if (fragment.forumUser != null) {
                                username = fragment.forumUser.getName();
                            }
                        }

                        ForumStatus forumStatus = fragment.forumStatus;
                        viewHolder3.lockIcon.setBackgroundResource(ThemeStyler.pickThemed(viewHolder3.context,
                                R.drawable.forum_lock, R.drawable.forum_lock_dark));
                        viewHolder3.noDataMessage.setText(viewHolder3.context.getString(R.string.no_permission_feature));
                    }
                    break;
                default:
                    break;
            }
        }

        // The parent's onBindViewHolder runs for every row after the branch above, whether or not
        // payloads were given.
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are inflated with the fragment's activity, which must be set by the time rows are
        // created.
        LayoutInflater inflater = LayoutInflater.from(fragment.activity);
        if (3003 == viewType) {
            View view = inflater.inflate(R.layout.userinfo_item, parent, false);
            final UserInfoViewHolder viewHolder = new UserInfoViewHolder(view);
            // Each info row gets one click handler at creation, and it looks up the item at click
            // time because the holder can be rebound to other positions.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer tied to an adapter row, for
                    // example during removal, so the click is dropped.
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (getItem(viewHolder.getAdapterPosition()) instanceof HashMap) {
                        HashMap<String, String> item = (HashMap<String, String>) getItem(viewHolder.getAdapterPosition());
                        // Rows are matched by their display name against localized strings: the
                        // following row opens the following list, the posts row opens posts, and
                        // any other row does nothing.
                        if (activity.getString(R.string.following).equals(item.get("name"))) {
                            ((app.account.password2.ProfileActionListener) actionListener).onFollowingClick(v);
                        } else if (activity.getString(R.string.posts).equals(item.get("name"))) {
                            ((app.account.password2.ProfileActionListener) actionListener).onPostsClick(v);
                        }
                    }
                }
            });
            return viewHolder;
        } else if (3001 == viewType) {
            View view = inflater.inflate(R.layout.profile_user_new, parent, false);
            // The header holder receives both listeners as they are at this moment, with false as
            // its second argument.
            return new ViewHolderProfile(view, false, actionListener, profileInteractionListener);
        } else if (3007 == viewType) {
            return new LockedProfileViewHolder(inflater.inflate(R.layout.public_profile_nodata_view, parent, false), actionListener);
        } else {
            // Unknown types go to FeedListAdapter, matching the fallback in getItemViewType.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * True only for an info row whose next row is another type or which is the last item. For
     * example, with types [3001, 3003, 3003, 3007], position 2 is last and position 1 is not;
     * non-info rows always return false.
     */
    public boolean isLastInfoRow(int pos) {
        boolean isEndHash = false;
        if (getItemViewType(pos) == 3003) {
            if (pos < this.getItemCount() - 1) {
                isEndHash = getItemViewType(pos + 1) != 3003;
            } else if (pos == this.getItemCount() - 1) {
                isEndHash = true;
            }
        }
        return isEndHash;
    }

    /** A card section starts at any row but an info row that follows another info row. */
    public boolean isSectionItem(int position) {
        // Example: for types [3003, 3003, 3007], positions 0 and 2 start sections and 1 does not.
        // Position 0 is tested before position - 1, so index -1 is never read.
        return getItemViewType(position) != 3003 || position == 0 || getItemViewType(position - 1) != 3003;
    }

    /**
     * Nested interface with no methods and the declared type of actionListener; the info-row click
     * handler casts that field to the package-level ProfileActionListener to call onFollowingClick
     * and onPostsClick.
     */
    public interface ProfileActionListener {

    }
}
