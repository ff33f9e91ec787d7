/*
 * Feeds the profile screen's RecyclerView from a list of EntryProfileItem entries. Each entry's
 * itemType is mapped to an integer view type, that type picks a layout and holder class, and the
 * holder is filled on bind. Most row content is read at bind time from global state: UserSession
 * for login, VIP and email status, UserProfilePrefs for follow counts and avatar URL, and the
 * dark-mode setting for colors and icons. Taps in the holders cast the supplied EntryClickListener
 * to ProfileFragmentCallback and call into its fragment, open the follow list or start the join
 * flow. The adapter owns the items list but shares it by reference with several holders, which
 * look entries up by adapter position.
 */
package app.directory.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ThemeStyler;
import app.model.UserProfilePrefs;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.directory.profile.callback.ProfileFragmentCallback;
import app.util.ForumPage;
import app.util.SettingsUtil;
import app.util.ThemeColors;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.follow.FollowListActivity;
import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.view.TkDividerView;
import com.melvodex.postlib.view.TtfTypeTextView;

import java.util.ArrayList;

/**
 * Extends the raw RecyclerView.Adapter, so the compiler does not check holder types. Each bind
 * branch casts the holder, which relies on onCreateViewHolder having built the matching class for
 * the same view type.
 */
public class ProfileAdapter extends RecyclerView.Adapter {
    /**
     * Obtained once in the constructor from the activity's system service and used for every
     * inflate call below.
     */
    public LayoutInflater inflater;
    public Activity activity;
    /**
     * Only ever used after a cast to ProfileFragmentCallback inside the holders' click handlers.
     * Any other implementation passed here makes those taps throw ClassCastException.
     */
    public EntryClickListener listener;
    /**
     * Starts empty. Within this class it only shrinks, through the VIP close button. The UserInfo,
     * ImageText and Vip holders keep the list object they were handed at creation, so assigning a
     * new list to this field leaves existing holders indexing the old one.
     */
    public ArrayList<EntryProfileItem> items;

    public ProfileAdapter(Activity a, EntryClickListener clickListener) {
        listener = clickListener;
        activity = a;
        items = new ArrayList<>();
        // The inflater comes from the activity, so rows are inflated against the activity's
        // context and theme.
        inflater = (LayoutInflater) (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Translates the entry's enum kind into the integer keys that onCreateViewHolder and
        // onBindViewHolder both switch on, so a new kind needs a matching case in all three
        // methods. For example, SilentTidCard maps to 22, which inflates the silent-TID card and
        // later binds its button listener. Kinds not listed fall to 16, which becomes a plain
        // TkDividerView.
        switch (items.get(position).itemType) {
            default:
                return 16;
            case Profile:
                return 0;
            case UnConfirmEmail:
                return 1;
            case SilentTid:
                return 2;
            case FollowList:
                return 3;
            case Space:
                return 4;
            case MiddleSpace:
                return 5;
            case Setting:
                return 6;
            case ConnectUs:
                return 7;
            case Vip:
                return 8;
            case PushSetting:
                return 9;
            case FeedSetting:
                return 10;
            case EditProfile:
                return 11;
            case AppVer:
                return 12;
            case SignOut:
                return 13;
            case DividerOuter:
                return 15;
            case SectionCPF:
                return 17;
            case MyPosts:
                return 18;
            case MyResourse:
                return 20;
            case SilentTidCard:
                return 22;
            case AppVersion:
                return 21;
            case TellFriends:
                return 24;
            case Groups:
                return 25;
            case NarrowSpace:
                return 23;
            case MyAccount:
                return 26;
            case Vip_Top:
                return 27;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Several view types share one layout and holder class: 0 to 2 share the profile header,
        // 4, 5 and 23 share the divider line, and twelve types share the image-text row.
        // RecyclerView reuses holders only within their own view type, so a holder constructor can
        // branch on the type once.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
                View userInfoView = inflater.inflate(R.layout.me_item_profile_info, parent, false);
                // The view type is passed in so the header can wire its avatar, camera and
                // resend-email taps differently for each of the three header variants.
                return new UserInfoViewHolder(userInfoView, items, viewType, listener);
            case 3:
                View followLayout = inflater.inflate(R.layout.me_item_follow_layout, parent, false);
                return new FollowViewHolder(followLayout, listener);
            // Types 4, 5 and 23 get the same divider holder; the height that tells them apart is
            // applied in onBindViewHolder.
            case 5:
            case 23:
                View lineView = inflater.inflate(R.layout.me_linear, parent, false);
                return new DividerViewHolder(lineView);
            case 4:
                lineView = inflater.inflate(R.layout.me_linear, parent, false);
                return new DividerViewHolder(lineView);
            case 18:
            case 24:
            case 8:
            case 6:
            case 20:
            case 19:
            case 13:
            case 10:
            case 9:
            case 7:
            case 25:
            case 26:
                // The list reference and the listener let this row's click handler look up its
                // entry by adapter position and pass it to the fragment.
                View imageTextView = inflater.inflate(R.layout.me_item_image_text, parent, false);
                return new ImageTextViewHolder(imageTextView, items, listener);
            case 11:
            case 12:
                // Types 11 and 12 use the plain-text row, whose text and click listener are both
                // set per bind.
                View plainTextView = inflater.inflate(R.layout.profile_item_plain_text, parent, false);
                return new PlainTextViewHolder(plainTextView);
            case 17:
                View sectionView = inflater.inflate(R.layout.profile_item_section, parent, false);
                return new SectionViewHolder(sectionView);
            case 15:
            case 16:
                // Type 15 and the fallback 16 get a bare TkDividerView wrapped in an anonymous
                // holder. onBindViewHolder has no case for them, so nothing is rebound on these
                // rows.
                return new RecyclerView.ViewHolder(new TkDividerView(activity)) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            case 21:
                // The version row's text is built in onBindViewHolder from the package manager.
                View versionView = inflater.inflate(R.layout.profile_item_version, parent, false);
                return new AppVersionViewHolder(versionView);
            case 22:
                View tidView = inflater.inflate(R.layout.silenttidcard_layout,parent,false);
                // The activity is passed so the login link can start the join flow from it.
                return new SilentTidViewHolder(activity, tidView);
            case 27:
                View vipView = inflater.inflate(R.layout.me_item_vip, parent, false);
                // The VIP card receives the adapter itself so its close button can remove entries
                // and refresh the list. Type 27 has no bind case, so all of its content is set
                // once in the constructor.
                return new VipViewHolder(vipView, this, items, listener);
            default:
                return null;

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The view type is recomputed from the entry at this position, so it matches the holder
        // class that onCreateViewHolder built for the same type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 12:
            case 11:
                // Only types 11 and 12 reach this branch. The inner switch gives 11 the
                // edit-profile title and gives 12 the app-version string, formatted with
                // SettingsUtil's version name.
                PlainTextViewHolder plainTextViewHolder = (PlainTextViewHolder) holder;
                String str = "";
                switch (viewType) {
                    case 6:
                        str = activity.getString(R.string.Settings);
                        break;
                    case 7:
                        str = activity.getString(R.string.connect_us);
                        break;
                    case 8:
                        str = activity.getString(R.string.settings_upgrade_vip);
                        break;
                    case 11:
                        str = activity.getString(R.string.edit_profile);
                        break;
                    case 12:
                        str = activity.getString(R.string.app_version, SettingsUtil.getVersionName(activity));
                        break;
                    case 13:
                        str = activity.getString(R.string.ics_slidingmenu_signout);
                        break;
                    default:
                        break;
                }

                plainTextViewHolder.plainText.setText(str);

                // A new EntryItemClickListener is attached on every bind, replacing any earlier
                // one, so the position it carries belongs to the row currently shown.
                plainTextViewHolder.contentArea.setOnClickListener(new EntryItemClickListener(this, position));

                break;
            case 3:
                FollowViewHolder followViewHolder = (FollowViewHolder) holder;
                // Counts come from the UserProfilePrefs singleton at bind time, so the row shows
                // new counts only after it is rebound.
                UserProfilePrefs userProfilePrefs = UserProfilePrefs.getInstance(activity);

                // A zero count dims both the number and its label with one color. A nonzero count
                // gives the number a strong color and the label text_gray_a8. The dark-mode and
                // non-dark-mode branches use different color resources for these cases.
                if (SettingsUtil.isDarkMode(activity)) {
                    if(userProfilePrefs.getFollowingCount() == 0) {
                        StringHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followingText);
                        StringHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followingNumber);
                    }else {
                        StringHelper.setTextColorFromResource(activity, R.color.text_black, followViewHolder.followingNumber);
                        StringHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followingText);
                    }
                    if (userProfilePrefs.getFollowerCount() == 0){
                        StringHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followerNumber);
                        StringHelper.setTextColorFromResource(activity, R.color.grey_cccc, followViewHolder.followerText);
                    }else {
                        StringHelper.setTextColorFromResource(activity, R.color.text_black, followViewHolder.followerNumber);
                        StringHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followerText);
                    }
                } else {
                    if(userProfilePrefs.getFollowingCount() == 0) {
                        StringHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followingNumber);
                        StringHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followingText);
                    }else {
                        StringHelper.setTextColorFromResource(activity, R.color.text_white, followViewHolder.followingNumber);
                        StringHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followingText);
                    }
                    if (userProfilePrefs.getFollowerCount() == 0){
                        StringHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followerNumber);
                        StringHelper.setTextColorFromResource(activity, R.color.follow_disable_dark, followViewHolder.followerText);
                    }else {
                        StringHelper.setTextColorFromResource(activity, R.color.text_white, followViewHolder.followerNumber);
                        StringHelper.setTextColorFromResource(activity, R.color.text_gray_a8, followViewHolder.followerText);
                    }
                }
                // AppUtils.formatCount turns the raw integer counts into display text for the two
                // counters.
                followViewHolder.followerNumber.setText(AppUtils.formatCount(userProfilePrefs.getFollowerCount()));
                followViewHolder.followingNumber.setText(AppUtils.formatCount(userProfilePrefs.getFollowingCount()));

                // An area whose count is zero is disabled, and a disabled view does not deliver
                // clicks. As a result, the FollowListActivity handlers set in FollowViewHolder
                // only fire when there is at least one follower or followee.
                followViewHolder.followerArea.setEnabled(userProfilePrefs.getFollowerCount() > 0);
                followViewHolder.followingArea.setEnabled(userProfilePrefs.getFollowingCount() > 0);

                break;
            case 2:
                // Type 2 first sets its own header state: an orange name, the email layout shown
                // with the resend row hidden, and the no-ID description. It has no break, so it
                // continues into the shared header code for 0 and 1.
                UserInfoViewHolder userInfoViewHolderNonConfirmEmail = ((UserInfoViewHolder) holder);
                userInfoViewHolderNonConfirmEmail.usernameText.setTextColor(activity.getResources().getColor(R.color.orange_f0642c));
                userInfoViewHolderNonConfirmEmail.confirmEmailLayout.setVisibility(View.VISIBLE);
                userInfoViewHolderNonConfirmEmail.resendEmailLayout.setVisibility(View.GONE);
                userInfoViewHolderNonConfirmEmail.confirmDescription.setVisibility(View.VISIBLE);
                userInfoViewHolderNonConfirmEmail.confirmDescription.setText(R.string.profile_notid_detail_text);
            case 0:
            case 1:
                final UserInfoViewHolder userInfoViewHolderNonLogin = ((UserInfoViewHolder) holder);

                // The type 1 and type 0 branches below do not match type 2, so the settings made
                // for type 2 above stay as they are.
                if (viewType == 1){
                    userInfoViewHolderNonLogin.usernameText.setTextColor(activity.getResources().getColor(R.color.orange_f0642c));
                    userInfoViewHolderNonLogin.confirmDescription.setVisibility(View.VISIBLE);
                    userInfoViewHolderNonLogin.confirmEmailLayout.setVisibility(View.VISIBLE);
                    userInfoViewHolderNonLogin.resendEmailLayout.setVisibility(View.VISIBLE);
                    // The confirm-email text is a format pattern filled with the session's email
                    // address, and the resend row is shown so the user can request the mail again.
                    String notIdString = String.format(activity.getResources().getString(R.string.me_profile_confrim_email), UserSession.getInstance().getEmail());
                    userInfoViewHolderNonLogin.confirmDescription.setText(notIdString);
                }else if (viewType == 0) {
                    // For the plain header, the name color depends on dark mode and all
                    // confirm-email views are hidden. Types 1 and 2 keep the orange color set
                    // above.
                    if (SettingsUtil.isDarkMode(activity)) {
                        userInfoViewHolderNonLogin.usernameText.setTextColor(activity.getResources().getColor(R.color.dark_222222));
                    } else {
                        userInfoViewHolderNonLogin.usernameText.setTextColor(activity.getResources().getColor(R.color.all_white));
                    }
                    userInfoViewHolderNonLogin.confirmDescription.setVisibility(View.GONE);
                    userInfoViewHolderNonLogin.resendEmailLayout.setVisibility(View.GONE);
                    userInfoViewHolderNonLogin.confirmEmailLayout.setVisibility(View.GONE);
                }
                String userName = "";
                activity.getString(R.string.fav_guest_label).toUpperCase();

                // Type 2 always shows the themed default avatar. Other types load the stored
                // avatar URL through AppUtils.loadAvatar, using the same themed drawable as the
                // fallback image.
                if (viewType == 2) {
                    userInfoViewHolderNonLogin.avatar.setImageResource(ThemeStyler.pickThemed(activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark));
                } else {
                    String url = UserProfilePrefs.getInstance(activity).getAvatarUrl();
                    int imgRes = ThemeStyler.pickThemed(activity, R.drawable.default_profile_avatar, R.drawable.default_profile_avatar_dark);
                    AppUtils.loadAvatar(0, null, url,userInfoViewHolderNonLogin.avatar,imgRes);
                }
                // A logged-in session shows its username. A session that is neither logged in nor
                // a guest shows the guest label. A guest session leaves the name empty.
                if (UserSession.getInstance().isLoggedIn()) {
                    userName = UserSession.getInstance().getUsername();
                } else if (!UserSession.getInstance().isGuest()) {
                    userName = activity.getString(R.string.fav_guest_label);
                }
                userInfoViewHolderNonLogin.usernameText.setText(userName);

                // Type 2 hides all three VIP badges and breaks here, skipping the VIP checks that
                // follow.
                if (2 == viewType) {
                    userInfoViewHolderNonLogin.vipIcon.setVisibility(View.GONE);
                    userInfoViewHolderNonLogin.vipLhView.setVisibility(View.GONE);
                    userInfoViewHolderNonLogin.vipPlusView.setVisibility(View.GONE);
                    break;
                }

                // Each badge is set to visible or gone on every bind, because a recycled header
                // can still show a badge from an earlier session state.
                if (UserSession.getInstance().isVipLh()) {
                    userInfoViewHolderNonLogin.vipLhView.setVisibility(View.VISIBLE);
                } else {
                    userInfoViewHolderNonLogin.vipLhView.setVisibility(View.GONE);
                }
                if (UserSession.getInstance().isVip()) {
                    userInfoViewHolderNonLogin.vipIcon.setVisibility(View.VISIBLE);
                } else {
                    userInfoViewHolderNonLogin.vipIcon.setVisibility(View.GONE);
                }
                if (UserSession.getInstance().isVipPlus()) {
                    userInfoViewHolderNonLogin.vipPlusView.setVisibility(View.VISIBLE);
                } else {
                    userInfoViewHolderNonLogin.vipPlusView.setVisibility(View.GONE);
                }

                break;

            case 21:
                AppVersionViewHolder appVersionViewHolder = (AppVersionViewHolder) holder;
                String appVersionStr = "";
                // The label shows the version name followed by the version code in parentheses. If
                // the package lookup throws, appVersionStr stays empty and the app_version format
                // is filled with an empty string.
                if (activity != null) {
                    String versionName;
                    String build;
                    try {
                        PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
                        versionName = pInfo.versionName;
                        int versionCode = pInfo.versionCode;
                        build = versionName + "(" + versionCode + ")";
                        appVersionStr = build;
                    } catch (Exception e) {
                    }
                }
                appVersionViewHolder.appVersionText.setText(activity.getString(
                        R.string.app_version, appVersionStr));
                break;
            case 17:
                // The inner switch has only the section-group case, and default falls into it, so
                // every section row gets the create-forum-group title.
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                str = "";
                switch (viewType) {
                    default:
                    case 17:
                        str = activity.getString(R.string.settings_create_forum_group_title);
                }

                sectionViewHolder.sectionText.setText(str);
                break;

            case 4:
            case 5:
            case 23:
                DividerViewHolder dividerViewHolder = ((DividerViewHolder) holder);
                // The three divider types differ only in height: 10dp for type 4, 14dp for type 5
                // and 12dp for type 23, each converted to pixels by AppUtils.dpToPx.
                int height = 0;
                if (viewType == 4) {
                    height = AppUtils.dpToPx(activity, 10);
                } else if (viewType == 5) {
                    height = AppUtils.dpToPx(activity, 14);
                } else if (viewType == 23) {
                    height = AppUtils.dpToPx(activity, 12);
                }
                // New layout params are set on every bind, replacing the height that a recycled
                // divider holder may still carry from another divider type.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                dividerViewHolder.dividerView.setLayoutParams(params);
                break;
            case 9:
            case 10:
            case 18:
            case 19:
            case 20:
            case 24:
            case 25:
            case 26:
            case 6:
            case 7:
            case 8:
            case 13:
                // Each bind resets the shared row to a title-only layout by hiding the additional
                // text and the text switcher. This way no state set on a recycled row of another
                // image-text type remains.
                ImageTextViewHolder imageTextViewHolder = (ImageTextViewHolder) holder;
                imageTextViewHolder.additionalText.setVisibility(View.GONE);
                imageTextViewHolder.titleText.setVisibility(View.VISIBLE);
                imageTextViewHolder.textSwitcher.setVisibility(View.GONE);
                str = "";
                int imgId = 0;
                // Each type picks its title string and a light or dark icon through
                // ThemeStyler.pickThemed, and both are applied to the row after the switch.
                switch (viewType) {
                    case 7:
                        str = activity.getString(R.string.connect_us);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.contact_us_icon, R.drawable.contact_us_dark_icon);
                        break;
                    case 9:
                        str = activity.getString(R.string.settings_pushnotifications);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.ic_profile_notification, R.drawable.ic_profile_notification_dark);
                        break;
                    case 10:
                        str = activity.getString(R.string.settings_edit_feed);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.ic_feedsetting, R.drawable.ic_feedsetting_dark);
                        break;
                    case 11:
                        str = activity.getString(R.string.edit_profile);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.my_post_icon, R.drawable.my_post_dark_icon);
                        break;
                    case 13:
                        str = activity.getString(R.string.ics_slidingmenu_signout);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.sign_out_icon, R.drawable.sign_out_dark_icon);
                        break;
                    case 18:
                        str = activity.getString(R.string.my_posts);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.my_post_icon, R.drawable.my_post_dark_icon);
                        break;
                    case 19:
                        str = activity.getString(R.string.my_history);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.my_history_icon, R.drawable.my_history_dark_icon);
                        break;
                    case 20:
                        str = activity.getString(R.string.my_resourse);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.my_resources_icon, R.drawable.my_resources_dark_icon);
                        break;
                    case 24:
                        str = activity.getString(R.string.tell_a_friend);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.tell_a_friend, R.drawable.tell_a_friend_dark);
                        break;
                    case 26:
                        str = activity.getString(R.string.my_account);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.my_account, R.drawable.my_account_dark);
                        break;
                    case 25:
                        str = activity.getString(R.string.my_groups);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.profile_icon_groups, R.drawable.profile_icon_groups_dark);
                        break;
                    case 6:
                        str = activity.getString(R.string.Settings);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.ic_profile_setting, R.drawable.ic_profile_setting_dark);
                        break;
                    case 8:
                        str = activity.getString(R.string.settings_vip);
                        imgId = ThemeStyler.pickThemed(activity, R.drawable.vip_icon, R.drawable.vip_dark_icon);
                        break;
                }

                imageTextViewHolder.titleText.setText(str);
                imageTextViewHolder.icon.setImageResource(imgId);
                break;
            case 22:
                ((SilentTidViewHolder) holder).silentTidButton.setOnClickListener(new SignUpClickListener(this));
                break;
        }
    }

    /**
     * Declares no methods. The holders cast it to ProfileFragmentCallback to reach the fragment,
     * so it only serves as the declared type of the listener.
     */
    public interface EntryClickListener {
    }

    /**
     * Holds the follower and following counters. The adapter colors, fills and enables the two
     * areas on bind, while the tap handlers set here open the follow list.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        public TextView followerNumber;
        public TextView followingNumber;
        public TextView followerText;
        public TextView followingText;
        public View followerArea;
        public View followingArea;

        public FollowViewHolder(View itemView, final EntryClickListener listener) {
            super(itemView);
            followerArea = itemView.findViewById(R.id.profile_item_follower_area);
            followingArea = itemView.findViewById(R.id.profile_item_following_area);
            followerNumber = (TextView) itemView.findViewById(R.id.profile_item_follower_number);
            followingNumber = (TextView) itemView.findViewById(R.id.profile_item_following_number);
            followerText = (TextView) itemView.findViewById(R.id.profile_item_follower_text);
            followingText = (TextView) itemView.findViewById(R.id.profile_item_following_text);

            // Opens FollowListActivity for the signed-in account's following list, passing the
            // session auid and the cached following count as extras. The activity is started for a
            // result with request code 100, so the result returns to the fragment's hosting
            // activity.
            followingArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileFragmentCallback callback = (ProfileFragmentCallback)listener;
                    // The activity comes from the callback's fragment, not from the adapter field,
                    // and is read at tap time.
                    BaseToolbarActivity activity = callback.fragment.activity;
                    int auid = UserSession.getInstance().getAuid();
                    int count = UserProfilePrefs.getInstance(callback.fragment.activity).getFollowingCount();
                    Intent intent = new Intent(activity, FollowListActivity.class);
                    intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWING);
                    intent.putExtra("follow_list_auid", auid);
                    intent.putExtra("follow_list_item_count", count);
                    activity.startActivityForResult(intent, 100);
                }
            });

            // Works the same way as the following handler, but uses the followers list type and
            // the cached follower count.
            followerArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileFragmentCallback callback = (ProfileFragmentCallback)listener;
                    BaseToolbarActivity activity = callback.fragment.activity;
                    int auid = UserSession.getInstance().getAuid();
                    int count = UserProfilePrefs.getInstance(callback.fragment.activity).getFollowerCount();
                    Intent intent = new Intent(activity, FollowListActivity.class);
                    intent.putExtra("follow_list_type", FollowListType.AUID_PROFILE_FOLLOWERS);
                    intent.putExtra("follow_list_auid", auid);
                    intent.putExtra("follow_list_item_count", count);
                    activity.startActivityForResult(intent, 100);
                }
            });
        }
    }

    /**
     * Generic icon-and-title row shared by twelve view types; the adapter sets the title and icon
     * on each bind.
     */
    public static class ImageTextViewHolder extends RecyclerView.ViewHolder {
        public View contentArea;
        public TextView titleText;
        public TextView additionalText;
        public ImageView icon;
        public TextSwitcher textSwitcher;

        public ImageTextViewHolder(View itemView, final ArrayList<EntryProfileItem> items, final EntryClickListener listener) {
            super(itemView);

            contentArea = itemView.findViewById(R.id.fl_content);
            titleText = (TextView) itemView.findViewById(R.id.profile_item_image_text);
            textSwitcher = (TextSwitcher) itemView.findViewById(R.id.kin_text_switcher);
            // setFactory calls makeView to build the TextViews that the switcher alternates
            // between. Each one gets the tk_textsize_16 dimension as a pixel size and a black or
            // white color chosen by AppUtils.getColorByDeviceType.
            textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    TextView t = new TextView(itemView.getContext());
                    t.setTextSize(TypedValue.COMPLEX_UNIT_PX,  itemView.getContext().getResources().getDimensionPixelSize(R.dimen.tk_textsize_16));
                    t.setTextColor(AppUtils.getColorByDeviceType(itemView.getContext(), R.color.text_black, R.color.text_white));
                    return t;
                }
            });
            icon = (ImageView) itemView.findViewById(R.id.profile_item_image_text_icon);
            additionalText = (TextView) itemView.findViewById(R.id.additional_text);

            contentArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() returns NO_POSITION while the holder is detached or an adapter
                    // update is pending; indexing items with it would throw.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    // Hands the tapped entry from the shared list to the fragment's onItemClick.
                    ProfileFragmentCallback callback = (ProfileFragmentCallback)listener;
                    callback.fragment.onItemClick(items.get(position));
                }
            });
        }
    }

    /**
     * Text-only row for types 11 and 12. Its click listener is attached per bind by the adapter,
     * not here.
     */
    public static class PlainTextViewHolder extends RecyclerView.ViewHolder {
        public View contentArea;
        public TextView plainText;

        public PlainTextViewHolder(View itemView) {
            super(itemView);

            contentArea = itemView.findViewById(R.id.fl_content);
            plainText = (TextView) itemView.findViewById(R.id.profile_item_plain_text);
        }
    }


    /**
     * Header row for view types 0, 1 and 2. Its click wiring depends on the type given at
     * creation, which works because RecyclerView reuses a holder only for the view type it was
     * created with.
     */
    public static class UserInfoViewHolder extends RecyclerView.ViewHolder {
        public View contentArea;
        public ImageView avatar;
        public ImageView cameraIcon;
        public TtfTypeTextView usernameText;
        public ImageView vipIcon;
        public LinearLayout confirmEmailLayout;
        public RelativeLayout resendEmailLayout;
        public TtfTypeTextView confirmDescription;
        public View vipLhView;
        public View vipPlusView;

        public UserInfoViewHolder(View itemView, final ArrayList<EntryProfileItem> items, int type, final EntryClickListener listener) {
            super(itemView);
            // ActivityUtils.applyTheme styles the header from its context once, when the holder is
            // created, and onBindViewHolder does not redo it.
            ActivityUtils.applyTheme(itemView.getContext(), itemView, true);
            contentArea = itemView.findViewById(R.id.fl_content);
            avatar = (ImageView) itemView.findViewById(R.id.rv_avatar);
            cameraIcon = (ImageView) itemView.findViewById(R.id.iv_camera);
            usernameText = (TtfTypeTextView) itemView.findViewById(R.id.ttv_username);
            vipIcon = itemView.findViewById(R.id.profile_vip);
            confirmEmailLayout = itemView.findViewById(R.id.ll_confirm_email);
            resendEmailLayout = itemView.findViewById(R.id.ll_resend_confirm_email);
            confirmDescription = itemView.findViewById(R.id.ttv_confirm_description);
            vipLhView = itemView.findViewById(R.id.profile_vip_lh);
            vipPlusView = itemView.findViewById(R.id.profile_vip_plus);

            // Type 2 gets no avatar tap and no camera icon. Camera visibility is set only here,
            // because onBindViewHolder never changes it.
            if (type == 2) {
                avatar.setOnClickListener(null);
                cameraIcon.setVisibility(View.GONE);

            } else {

                // An avatar tap passes the header entry to the fragment's onItemClick. The
                // NO_POSITION guard skips taps that arrive while the holder is detached or an
                // adapter update is pending.
                avatar.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;

                        ProfileFragmentCallback callback = (ProfileFragmentCallback)listener;
                        callback.fragment.onItemClick(items.get(position));
                    }
                });

                cameraIcon.setVisibility(View.VISIBLE);
                // The camera icon passes no entry. After the same position guard, it asks the
                // fragment to loadData.
                cameraIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION)
                            return;
                        ProfileFragmentCallback callback = (ProfileFragmentCallback)listener;
                        callback.fragment.loadData();
                    }
                });

                // Only type 1 gets a resend handler. Type 0 and type 2 hide the resend row on
                // bind.
                if (type == 1) {
                    resendEmailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ProfileFragmentCallback callback = (ProfileFragmentCallback)listener;
                            // After the resend request, the handler shows a toast naming the
                            // session email and has the fragment rebuild its items.
                            ViewGroupUtilsApi14.resendConfirmationEmail(callback.fragment.activity);
                            String errorString =
                                    callback.fragment.activity.getString(R.string.send_confirmemail_message, UserSession.getInstance().getEmail());
                            Toast.makeText(callback.fragment.activity, errorString, Toast.LENGTH_SHORT).show();
                            callback.fragment.buildItems();
                        }
                    });
                }
            }
        }
    }


    /**
     * Holds the inner view whose height the adapter sets for each divider type.
     */
    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        public View dividerView;

        public DividerViewHolder(View itemView) {
            super(itemView);

            // The cast requires the inflated root to be a LinearLayout; any other root would throw
            // ClassCastException here.
            LinearLayout lineView = ((LinearLayout) itemView);
            dividerView = itemView.findViewById(R.id.view);
        }
    }


    /**
     * Holds the section title text that the adapter fills on bind.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public TextView sectionText;

        public SectionViewHolder(View itemView) {
            super(itemView);

            sectionText = (TextView) itemView.findViewById(R.id.profile_item_section_tv);
            contentView = itemView.findViewById(R.id.content);
        }
    }


    /**
     * Holds the label that the adapter fills with the package version name and code.
     */
    public static class AppVersionViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public TextView appVersionText;

        public AppVersionViewHolder(View itemView) {
            super(itemView);

            appVersionText = (TextView) itemView.findViewById(R.id.profile_app_version);
            contentView = itemView.findViewById(R.id.content);
        }
    }

    /**
     * Card with two actions: a sign-up button that the adapter wires on each bind, and a login
     * link wired here to open the join flow.
     */
    public static class SilentTidViewHolder extends RecyclerView.ViewHolder {
        public TextView silentTidButton;

        public SilentTidViewHolder(Activity activity, View itemView) {
            super(itemView);
            silentTidButton = itemView.findViewById(R.id.silenttidcard_button);
            loginView = itemView.findViewById(R.id.tv_login);
            loginView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The string tags where the join flow was started from. The activity used is
                    // the one captured from the constructor argument, which is the adapter's
                    // activity.
                    ObJoinActivity.startJoin(activity, "data_from_entry_profile_login", null);
                }
            });
        }

        public TextView loginView;
    }

    /**
     * Top VIP banner. View type 27 has no bind case, so its text, click handlers and button
     * background are all set once here.
     */
    public static class VipViewHolder extends RecyclerView.ViewHolder {
        public TextView buyButton;
        public ImageView closeButton;
        public TextView vipDescription;

        public VipViewHolder(View itemView, final ProfileAdapter adapter, final ArrayList<EntryProfileItem> items, final EntryClickListener listener) {
            super(itemView);
            buyButton = ((TextView) itemView.findViewById(R.id.buy_click));
            closeButton = (ImageView) itemView.findViewById(R.id.vip_close);
            vipDescription = (TextView) itemView.findViewById(R.id.vip_des);
            // The lighthouse message replaces the layout's description only when the session is a
            // lighthouse VIP at the moment the holder is created.
            if (UserSession.getInstance().isVipLh()) {
                vipDescription.setText(R.string.vip_banner_msg_for_lighthouse);
            }
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION)
                        return;

                    // The buy button passes the entry at this position to the fragment's
                    // onItemClick, the same way the other rows do.
                    ProfileFragmentCallback callback = (ProfileFragmentCallback)listener;
                    callback.fragment.onItemClick(items.get(position));
                }
            });
            // Closing removes the first two entries from the adapter's list in place and stores
            // the current time under the vip_close_time preference key. It then redraws the whole
            // list and logs an analytics event.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.items == null) {
                        adapter.items = new ArrayList<>();
                    }
                    adapter.items.remove(0);
                    if (adapter.items == null) {
                        adapter.items = new ArrayList<>();
                    }
                    adapter.items.remove(0);
                    StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(
                            adapter.activity).edit(), "vip_close_time");
                    // A full notifyDataSetChanged is used because two entries were removed without
                    // per-item notifications, so every visible row is rebound against the
                    // shortened list.
                    adapter.notifyDataSetChanged();
                    MelvodexTracker.getInstance().logEvent2("Profile View Close VIP");
                }
            });

            // The buy button's pressed-state background uses the forum tint color when the context
            // is a ForumPage, and the default selector color otherwise.
            StateListDrawable selectorDrawable;
            if (itemView.getContext() instanceof ForumPage) {
                selectorDrawable = ThemeStyler.getSelectorDrawable(itemView.getContext(), ThemeColors.ThemeColorsHolder.INSTANCE.getTintColor((ForumPage) itemView.getContext()));
            }else {
                selectorDrawable = ThemeStyler.getSelectorDrawable(itemView.getContext(),AppUtils.getDefaultSelectorColor(itemView.getContext()));
            }
            buyButton.setBackground(selectorDrawable);
        }
    }

}
