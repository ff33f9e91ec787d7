/*
 * Builds a forum's home once its ForumStatus is at hand, either straight away or after looking up
 * the forum and fetching its status in the background. onForumLoaded sets up the drawer toggle and
 * calls reloadTabs, which turns the tab settings into fragments in tabList and matching TabLayout
 * tabs, followed by a fixed "more" tab. TabSelectionListener feeds onTabSelected and
 * onTabUnselected, which show and hide the fragments in the content frame by position. Login and
 * sign-up pass on the prefetched account info, and refreshLoginState rebuilds the drawer and tabs.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.socialknowledge.earlyretirement.R;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.account.CardActionHandler;
import app.account.ForumRepository;
import app.account.entry.NavigationTabState;
import app.forum.cache.tab.TabConfig;
import app.login.connect.ForumLoginManager;
import app.slidingmenu.listeners.AccountPrefetchAction;
import app.slidingmenu.listeners.DrawableIconSubscriber;
import app.slidingmenu.listeners.ForumListCallbackImpl;
import app.slidingmenu.listeners.ForumSwitchCallback;
import app.slidingmenu.listeners.LeftMenuFragment;
import app.slidingmenu.listeners.MenuIconAction;
import app.slidingmenu.listeners.MenuItemClickListener;
import app.slidingmenu.listeners.PrefetchAccountInfoSubscriber;
import app.slidingmenu.listeners.SlidingMenuToggle;
import app.slidingmenu.listeners.TabSelectionListener;
import app.slidingmenu.listeners.WebViewFragment;
import app.feed.gallery.ForumFeedFragment;
import app.forum.subforum.ForumTabFragment;
import app.seemore.MoreTabFragment;
import app.forum.home2.MessageFragment;
import app.forum.home2.SubscribeTopicFragment;
import app.topiclist.ui.ForumTabsFragment;
import com.melvodex.base.forum.tab.CustomizationTabBean;
import app.toolbar.BaseForumActivity;
import app.toolbar.VisibilityLoadFragment;
import app.util.ProgressHelper;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The forum's home, opened with the forum's id ("melvodex_forum_id", or the forum itself in
 * "tapatalkforum"): a toolbar, the drawer (LeftMenuFragment) and the forum's tabs, one fragment a
 * tab, in the order of the forum's tab settings. "defaultclick" names the menu id of the tab to
 * open first.
 */
public class SlidingMenuActivity extends BaseForumActivity {
    /** The menu entry and the widget state the home shows, read by the screens it hosts. */
    public static int menuPosition;
    public static int widgetState;

    /** The signed-in account's info, fetched ahead of the forum's login. */
    public PrefetchAccountInfo prefetchAccountInfo;

    public DrawerLayout drawerLayout;
    public SlidingMenuToggle drawerToggle;
    public TabLayout tabLayout;
    public View loadingView;
    public TextView notificationBadge;
    public ActionBar actionBar;
    public MenuItem menuItem;
    public ProgressHelper progressHelper;
    public LeftMenuFragment leftMenuFragment;

    /** The home's tabs, one fragment each, whose tabIndex is the tab's menu id. */
    public List<NavigationTabState> tabList = new ArrayList<>();
    /**
     * Position in tabList of the tab on screen, not its tabIndex; set by onTabSelected.
     */
    public int currentTabIndex;
    public int selectedTabPosition;
    /** The drawer entry that is selected. */
    public int selectedPosition;
    /** Set while a logout or an account deletion that the user asked for is pending. */
    public int logoutState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidingmenu_activity);
        setupToolbar(findViewById(R.id.toolbar));
        drawerLayout = findViewById(R.id.drawer_layout);
        tabLayout = findViewById(R.id.tab_layout);
        loadingView = findViewById(R.id.loading);
        // A status already on the activity is built at once, handing the callback the forum as a
        // one-element list.
        if (forumStatus != null) {
            new ForumListCallbackImpl(this).onForumsLoaded(new ArrayList<>(Collections.singletonList(melvodexForum)));
        } else if (melvodexForum != null || forumId != 0) {
            // A forum whose status is not cached yet: the forum is looked up, then its status is
            // fetched (and kept on this activity) before the home is built.
            loadingView.setVisibility(View.VISIBLE);
            (melvodexForum != null ? Observable.just(melvodexForum) : loadForumById(forumId))
                    .flatMap(forum -> fetchForumStatus(forum))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(status -> new ForumListCallbackImpl(this).onForumsLoaded(
                            new ArrayList<>(Collections.singletonList(status.melvodexForum))), error -> finish());
        }
    }

    /** Called once the forum and its status are known: the drawer, the tabs, the account prefetch. */
    public void onForumLoaded() {
        // Hides the loading view that onCreate shows while the status is fetched.
        loadingView.setVisibility(View.GONE);
        // The forum's rebranding config (its tabs) is the one the licence check cached.
        if (forumStatus.getRebrandingConfig() == null) {
            // Set before the tabs are built, since getTabSettings reads the rebranding config.
            forumStatus.setRebrandingConfig(new CardActionHandler().loadCachedConfig());
        }
        drawerToggle = new SlidingMenuToggle(this, this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer so its icon follows opening and closing, and syncState
        // matches it to the drawer's current state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        reloadTabs();
        // Account info is prefetched only for a guest; doOnNext stores it before the subscriber
        // runs, so openLogin and openSignUp pass it on, or null if it has not arrived yet.
        if (!forumStatus.isLogin()) {
            Observable.create(new AccountPrefetchAction(this), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .doOnNext(info -> prefetchAccountInfo = info)
                    .subscribe(new PrefetchAccountInfoSubscriber(this));
        }
    }

    /** The tabs of the forum's settings, by their order, or the default tabs when it sets none. */
    public List<RebrandingTab> getTabSettings() {
        List<RebrandingTab> tabs = forumStatus.getRebrandingConfig() == null ? null : forumStatus.getRebrandingConfig().getTabList();
        if (tabs == null || tabs.isEmpty()) {
            tabs = TabConfig.getDefaultTabs();
        }
        // Sorts the list in place by ascending order, and the sort is stable: orders 3, 1, 1 give
        // the two order-1 tabs first, in their listed order, then the order-3 tab.
        Collections.sort(tabs, Comparator.comparingInt(RebrandingTab::getOrder));
        return tabs;
    }

    /** The fragment that shows a tab, or null for a tab that the home does not show. */
    public NavigationTabState createTab(RebrandingTab tab) {
        // A web tab is matched by name first, whatever its menu id, and shows the tab's value as
        // its URL.
        if ("WEB".equalsIgnoreCase(tab.getName())) {
            WebViewFragment web = new WebViewFragment();
            web.url = tab.getValue();
            web.title = tab.getDisplayName();
            return web;
        }
        switch (tab.getMenuId()) {
            case 7003:
                return new ForumTabFragment();
            case 2002:
                return new ForumFeedFragment();
            case 1016:
            case 1013:
            case 1014:
                // The timeline, unread and participated lists are pages of one topics tab.
                for (NavigationTabState shown : tabList) {
                    // This works because reloadTabs adds each fragment to tabList before creating
                    // the next: settings 1016 then 1013 give one topics tab, and 1013 gets null.
                    if (shown instanceof ForumTabsFragment) {
                        return null;
                    }
                }
                ForumTabsFragment topics = new ForumTabsFragment();
                // Setting its own tabIndex means reloadTabs keeps 1092 instead of the menu id of
                // whichever list came first.
                topics.tabIndex = 1092;
                return topics;
            case 1019:
                return new SubscribeTopicFragment();
            case 1091:
                return new MessageFragment();
            default:
                // Unknown menu ids are left out of the home, though the more tab still lists them.
                return null;
        }
    }

    /** Rebuilds the drawer and the tabs from the forum's settings and its login state. */
    public void reloadTabs() {
        // Old tab fragments are removed and the drawer replaced in one transaction, committed at
        // once even after state is saved, so the rebuild starts from an empty content frame.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (NavigationTabState tab : tabList) {
            transaction.remove(tab);
        }
        tabList.clear();
        // Listeners are cleared before the tabs go, so only the TabSelectionListener added below
        // stays attached.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        leftMenuFragment = new LeftMenuFragment();
        Bundle args = new Bundle();
        args.putSerializable("tag_javabean_forumstatus", forumStatus);
        leftMenuFragment.setArguments(args);
        transaction.replace(R.id.left_menu, leftMenuFragment);
        transaction.commitNowAllowingStateLoss();

        int selected = 0;
        int defaultClick = getIntent().getIntExtra("defaultclick", 0);
        for (RebrandingTab tab : getTabSettings()) {
            NavigationTabState fragment = createTab(tab);
            if (fragment == null) {
                continue;
            }
            // Zero means the fragment set no tabIndex itself, so it takes the tab's menu id.
            if (fragment.tabIndex == 0) {
                fragment.tabIndex = tab.getMenuId();
            }
            // A defaultclick matching a menu id wins; with none, the last tab flagged default
            // wins, since each match overwrites. selected is the position the tab is about to
            // take: tabs 1091 and 1019 with defaultclick 1019 give 1. A defaultclick whose tab
            // createTab skipped leaves 0.
            if (tab.getMenuId() == defaultClick || (defaultClick == 0 && tab.isDefault())) {
                selected = tabList.size();
            }
            tabList.add(fragment);
            // Tabs are added unselected so nothing fires while building; the one selection happens
            // at the end, once the listener is attached.
            tabLayout.addTab(tabLayout.newTab().setText(tab.getDisplayName()), false);
        }
        // The last tab, "more", lists the forum's tabs for the user to order and hide.
        MoreTabFragment more = new MoreTabFragment();
        more.tabIndex = 1093;
        more.tabs = new ArrayList<>();
        // Lists every tab in the settings, including those createTab left out.
        for (RebrandingTab tab : getTabSettings()) {
            CustomizationTabBean bean = new CustomizationTabBean();
            bean.setTabId(tab.getMenuId());
            bean.setTabName(tab.getDisplayName());
            more.tabs.add(bean);
        }
        tabList.add(more);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_more), false);
        tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
        if (!tabList.isEmpty()) {
            // Selecting the chosen tab makes the listener show its fragment.
            tabLayout.getTabAt(selected).select();
        }
    }

    /** Shows the tab's fragment, adding it the first time. */
    public void onTabSelected(int position) {
        currentTabIndex = position;
        menuPosition = position;
        NavigationTabState fragment = tabList.get(position);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first time a tab is shown, its fragment is added to the content frame; after that it
        // is only shown again, keeping its state.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.content_frame, fragment);
        }
        transaction.commitNowAllowingStateLoss();
        // Tells the fragment it is the visible one; onTabUnselected sets it back to false.
        fragment.setUserVisibleHint(true);
    }

    public void onTabUnselected(int position) {
        NavigationTabState fragment = tabList.get(position);
        // The fragment is hidden only if it was ever added; a tab never shown has no fragment in
        // the frame.
        if (fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
        fragment.setUserVisibleHint(false);
    }

    /** The toolbar's action depends on the tab shown. */
    public void refreshTabs() {
        invalidateOptionsMenu();
    }

    public void refreshCurrentTab() {
        // After a rebuild with fewer tabs, currentTabIndex can point past the list until a tab is
        // selected again.
        if (currentTabIndex < tabList.size()) {
            tabList.get(currentTabIndex).refresh();
        }
    }

    /** The shown tab's own action: back to the top of its list. */
    public void performTabAction() {
        if (currentTabIndex < tabList.size()) {
            tabList.get(currentTabIndex).reset();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the tabs are built, while the forum is still loading, only the base menu shows.
        if (tabList.isEmpty()) {
            return super.onCreateOptionsMenu(menu);
        }
        // 1001 is the id that onOptionsItemSelected matches below.
        menuItem = menu.add(0, 1001, 0, R.string.tab_menu_refresh);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setActionView(null);
        // No schedulers are set, so the icon is produced on the calling thread.
        Observable.create(new MenuIconAction(this), Emitter.BackpressureMode.BUFFER)
                .subscribe(new DrawableIconSubscriber(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first, so the home button opens the drawer before
        // anything below is checked.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == 1001) {
            new MenuItemClickListener(this).onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeMenu() {
        drawerLayout.closeDrawers();
    }

    public void hideProgress() {
        loadingView.setVisibility(View.GONE);
        // Hides the inline loading view and dismisses any progress dialog, whichever one was
        // showing.
        if (progressHelper != null && progressHelper.dialog != null) {
            progressHelper.dialog.dismiss();
        }
    }

    public void openLogin(boolean direct) {
        ForumLoginManager loginManager = new ForumLoginManager(this);
        loginManager.forumStatus = forumStatus;
        loginManager.accountInfo = prefetchAccountInfo;
        // true opens the login screen at once; false logs in with ForumSwitchCallback. Either way
        // the prefetched account info is passed, which is null if the prefetch has not finished or
        // never ran for a logged-in forum.
        if (direct) {
            loginManager.openLoginActivity();
        } else {
            loginManager.login(forumStatus, new ForumSwitchCallback(this));
        }
    }

    public void openSignUp() {
        ForumLoginManager loginManager = new ForumLoginManager(this);
        loginManager.forumStatus = forumStatus;
        loginManager.accountInfo = prefetchAccountInfo;
        loginManager.openRegisterActivity(false);
    }

    /** After a logout the forum's status is a guest's. */
    public void onLoggedOut() {
        // Only the flag changes here; the drawer and tabs keep their state until refreshLoginState
        // rebuilds them.
        forumStatus.setLogin(false);
    }

    public void refreshLoginState(boolean login) {
        // The drawer selection returns to its first entry, and the drawer and tabs are rebuilt,
        // since their content depends on the login state.
        selectedPosition = 0;
        reloadTabs();
    }

    /** The account was deleted with the unfollow: the forum is no longer followed, so the home closes. */
    public void onAccountDeleted() {
        hideProgress();
        finish();
    }

    /** The account's notifications: the account entry opened at its notification tab. */
    public void openConnectPage() {
        startActivity(new android.content.Intent(this, com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity.class)
                .putExtra("location_tag", "notification"));
    }

    /** A lite-mode forum has no subforum screen: opening a subforum leaves the home where it is. */
    public void handleLiteMode() {
    }
}
