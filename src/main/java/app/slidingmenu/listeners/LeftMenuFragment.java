/*
 * Left drawer of the sliding-menu screen. onCreateView inflates the layout and caches its views;
 * onActivityCreated then reads the ForumStatus from the arguments, builds the ordered tab list
 * with optional rebranding tabs, and fills the header with avatar, names, theme colours and an
 * account-status tip. MenuItemSelectListener, ProfileClickListener and LoginResultAction read this
 * fragment's public fields, which are only set once onActivityCreated has run. onEvent reloads the
 * avatar when an update_forum_avatar event arrives.
 */
package app.slidingmenu.listeners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseFragment2;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.util.ErrorLogger;
import app.util.ExtraBundle;
import app.util.StringUtils;
import app.util.ThemeColors;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;
import com.syledor.tapatalkpro.view.MelvodexTipView;
import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LeftMenuFragment extends BaseFragment2 {
    public View rootView;
    public ListView menuList;
    public TKAvatarImageView avatarView;
    public TextView usernameView;
    public TextView forumNameView;
    public RelativeLayout userInfoLayout;
    public MelvodexTipView accountStatusTip;
    public ForumStatus forumStatus;
    /**
     * Assigned at the start of onActivityCreated, before the click listeners that read it are
     * attached.
     */
    public SlidingMenuActivity activity;

    /**
     * TabMenuAdapter instance that init on onActivityCreated phase,
     */
    public TabMenuAdapter tabAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SlidingMenuActivity) getActivity();
        // The fragment must be created with arguments holding the ForumStatus as a Serializable
        // under tag_javabean_forumstatus, because it is dereferenced below with no null check.
        forumStatus = (ForumStatus) getArguments().getSerializable("tag_javabean_forumstatus");

        // Without a rebranding config, the fixed tabs are built with default styling.
        List<TabItem> tabItems = null;
        // These locals shadow the fields with the same values for the tab-building block below.
        SlidingMenuActivity activity = this.activity;
        RebrandingConfig rebrandingConfig = forumStatus.getRebrandingConfig();
        ForumStatus forumStatus = this.forumStatus;
        {
            // The TreeSet uses a case-insensitive comparator, so names such as web or Sub-Forum
            // also count as custom tabs.
            Set<String> customTabs = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            customTabs.add("PEOPLE");
            customTabs.add("WEB");
            customTabs.add("SUB-FORUM");
            List<TabItem> customTabItem = new ArrayList<>();
            RebrandingTab loginTab = null;
            RebrandingTab accountTab = null;
            RebrandingTab settingTab = null;
            List<RebrandingTab> rebrandingTabs = rebrandingConfig != null ? rebrandingConfig.getTabList() : null;
            if (!AppUtils.isEmpty(rebrandingTabs)) {
                for (RebrandingTab rebrandingTab : rebrandingTabs) {
                    // PEOPLE, WEB and SUB-FORUM entries become extra menu items in their
                    // rebranding order. LOGIN, ACCOUNT and SETTINGS entries are only passed to the
                    // fixed tabs below, and a repeated name keeps the last one. Any other name is
                    // dropped.
                    if (customTabs.contains(rebrandingTab.getName())) {
                        customTabItem.add(TabItem.getTabItem(
                                activity,
                                rebrandingTab.getMenuId(),
                                rebrandingTab));
                    } else if ("LOGIN".equalsIgnoreCase(rebrandingTab.getName())) {
                        loginTab = rebrandingTab;
                    } else if ("ACCOUNT".equalsIgnoreCase(rebrandingTab.getName())) {
                        accountTab = rebrandingTab;
                    } else if ("SETTINGS".equalsIgnoreCase(rebrandingTab.getName())) {
                        settingTab = rebrandingTab;
                    }
                }
            }

            //prepare public tab
            boolean isLogin = forumStatus != null && forumStatus.isLogin();
            // Example, logged out with rebranding tabs WEB and LOGIN: 2002, 1027 (given the LOGIN
            // tab), 1026, the WEB item, 1029. Logged in with the same config: 2002, the WEB item,
            // 1028, 1029, 1032. MenuItemSelectListener maps 1026 to sign-up, 1027 to login, 1028
            // to members, 1029 to settings and 1032 to logout, and does nothing for 2002.
            tabItems = new ArrayList<>();
            // 2002 is always first, and TabMenuAdapter draws position 0 with the selected
            // background and icon, so this entry is the one shown as selected.
            tabItems.add(TabItem.getTabItem(activity, 2002));
            // The login and sign-up entries appear only for guests; the members and logout entries
            // are added only when logged in.
            if (!isLogin) {
                tabItems.add(TabItem.getTabItem(activity, 1027, loginTab));
                tabItems.add(TabItem.getTabItem(activity, 1026, accountTab));
            }
            tabItems.addAll(customTabItem);
            if (isLogin) {
                tabItems.add(TabItem.getTabItem(activity, 1028));
            }
            tabItems.add(TabItem.getTabItem(activity, 1029, settingTab));
            if (isLogin) {
                tabItems.add(TabItem.getTabItem(activity, 1032));
            }
        }

        // MenuItemSelectListener indexes tabAdapter.tabItems by the clicked row position, so this
        // list's order must match the displayed rows.
        tabAdapter = new TabMenuAdapter(activity, tabItems);

        // Each pickThemedInverse call returns one of its two arguments depending on the theme;
        // here the arguments are colour resource ids.
        rootView.setBackgroundResource(ThemeStyler.pickThemedInverse(
                this.activity,
                R.color.all_white,
                R.color.background_black_2c2e30));

        // Unlike the root background, both choices here are resolved colour values rather than
        // resource ids, because setBackgroundColor takes a colour.
        userInfoLayout.setBackgroundColor(
                ThemeStyler.pickThemedInverse(
                        activity,
                        ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(activity),
                        this.activity.getResources().getColor(
                                com.syledor.tapatalkpro.activity.R.color.background_black_4f5255)));

        // The avatar is loaded by forum id, user id and URL, with a theme-specific default
        // drawable; onEvent repeats this call after the URL changes.
        AppUtils.loadAvatar(
                forumStatus.getId(),
                forumStatus.getUserId(),
                forumStatus.getAvatarUrl(),
                avatarView,
                ThemeStyler.pickThemedInverse(
                        this.activity,
                        com.syledor.tapatalkpro.activity.R.drawable.default_profile_avatar,
                        com.syledor.tapatalkpro.activity.R.drawable.default_profile_avatar_dark));
        String guestName = forumStatus.melvodexForum.getDisplayNameOrUsername();

        // Guests, and logged-in users whose display name or username is empty, see the
        // fav_guest_label string.
        usernameView.setText(!forumStatus.isLogin() || StringUtils.isEmptyString(guestName) ?
                this.activity.getString(R.string.fav_guest_label) : guestName);
        usernameView.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTitleColor(this.activity));

        forumNameView.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTitleColor(this.activity));
        forumNameView.setText(forumStatus.melvodexForum.getName());

        menuList.setAdapter(tabAdapter);

        // Guests get the tip hidden. For logged-in users, a type of banned, unapproved, inactive
        // or validating (any case) shows a matching message, hides the tip's c child and sets a
        // themed icon. Any other type leaves the tip's visibility as the layout set it.
        if (!forumStatus.isLogin()) {
            accountStatusTip.setVisibility(View.GONE);
        } else if ("banned".equalsIgnoreCase(forumStatus.getUserType())) {
            accountStatusTip.setMessageText(
                    this.activity.getString(
                            R.string.forum_account_status_banned));
            accountStatusTip.c.setVisibility(View.GONE);
            accountStatusTip.setVisibility(View.VISIBLE);
            accountStatusTip.setIcon(ThemeStyler.pickThemedInverse(
                    this.activity,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon_dark
                    ));
        } else if ("unapproved".equalsIgnoreCase(forumStatus.getUserType())) {
            accountStatusTip.setMessageText(
                    this.activity.getString(
                            R.string.pending_moderator));
            accountStatusTip.c.setVisibility(View.GONE);
            accountStatusTip.setVisibility(View.VISIBLE);
            accountStatusTip.setIcon(ThemeStyler.pickThemedInverse(this.activity,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon_dark));
        } else if ("inactive".equalsIgnoreCase(forumStatus.getUserType())) {
            accountStatusTip.setMessageText(
                    this.activity.getString(
                            R.string.waiting_email));
            accountStatusTip.c.setVisibility(View.GONE);
            accountStatusTip.setVisibility(View.VISIBLE);
            accountStatusTip.setIcon(ThemeStyler.pickThemedInverse(this.activity,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon_dark));
        } else if ("validating".equalsIgnoreCase(forumStatus.getUserType())) {
            accountStatusTip.setMessageText(this.activity.getString(R.string.forum_account_status_validating));
            accountStatusTip.c.setVisibility(View.GONE);
            accountStatusTip.setVisibility(View.VISIBLE);
            accountStatusTip.setIcon(ThemeStyler.pickThemedInverse(this.activity,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon,
                    com.syledor.tapatalkpro.activity.R.drawable.tip_icon_dark));
        }

        // Listeners are attached last, after tabAdapter, activity and forumStatus are set, because
        // they read those fields when fired.
        menuList.setOnItemClickListener(new MenuItemSelectListener(this));
        // Giving the root a click listener makes it clickable, so taps on empty drawer space are
        // consumed here instead of reaching views beneath it.
        rootView.setOnClickListener(new EmptyClickListener(this));
        avatarView.setOnClickListener(new ProfileClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.ics_leftmenu, container, false);
        menuList = (ListView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.menu_list);
        avatarView = (TKAvatarImageView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.usericon);
        usernameView = (TextView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.username);
        forumNameView = (TextView) rootView.findViewById(R.id.forum_name);
        userInfoLayout = (RelativeLayout) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.sliding_menu_user);
        accountStatusTip = (MelvodexTipView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.drawer_account_status);
        return rootView;
    }

    @Override
    public void onEvent(ExtraBundle obj) {
        super.onEvent(obj);
        try {
            // Only update_forum_avatar events are handled. The new URL is stored on forumStatus
            // before the reload, so the reload and later reads both use it.
            if ("update_forum_avatar".equals(obj.getName())) {
                String forumId = (String) obj.getExtras().get("melvodex_forumid");
                String avatar = (String) obj.getExtras().get("forum_profile_avatar");
                forumStatus.setAvatarUrl(avatar);
                AppUtils.loadAvatar(
                        forumStatus.getId(),
                        forumStatus.getUserId(),
                        forumStatus.getAvatarUrl(),
                        avatarView,
                        ThemeStyler.pickThemedInverse(
                                activity,
                                com.syledor.tapatalkpro.activity.R.drawable.default_profile_avatar,
                                com.syledor.tapatalkpro.activity.R.drawable.default_profile_avatar_dark));
            }
        } catch (Exception e) {
            // Exceptions here, such as a ClassCastException from a non-String extra, are logged
            // and not rethrown.
            ErrorLogger.log(e);
        }
    }
}
