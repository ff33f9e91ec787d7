/*
 * Hosts a forum's discussion lists as pages of a ViewPager, with a row of up to four text tabs
 * above them, and keeps the pager, the highlighted tab and analytics in step. onCreateView only
 * finds the pager and the four tab views. onActivityCreated then builds the page fragments and
 * their keys in matching order, shows one tab view per page, restores the last tab from the
 * default SharedPreferences and calls tryLoadData; loadData attaches the adapter. Tab clicks, page
 * swipes and visibility changes all lead into selectTab and reportTabView. Unread-count events
 * rewrite tab titles through updateTabTitle, found by the same tab keys.
 */
package app.topiclist.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account.entry.NavigationTabState;
import app.animation.ForumOrderTipDialog;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.follow.pager.FragmentListPagerAdapter;
import app.forum.home2.SubscribeTopicFragment;
import app.text.StringHelper;
import app.toolbar.VisibilityLoadFragment;
import app.util.ExtraBundle;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.HashMap;

public class ForumTabsFragment extends VisibilityLoadFragment implements ViewPager.OnPageChangeListener {

    /**
     * Page fragments in pager order; index i here matches tabKeys at i and, for shown tabs,
     * tabViews at i.
     */
    public ArrayList<NavigationTabState> fragments = new ArrayList<>();
    /**
     * All four tab text views from the layout, whether or not they end up with a page.
     */
    public ArrayList<TextView> allTabViews;
    public View headerView;
    /**
     * Index of the selected page, also used as the index into tabViews for highlighting.
     */
    public int currentTab = 0;
    public ViewPager viewPager;
    public View bottomSheet;
    public FragmentListPagerAdapter pagerAdapter;
    /**
     * Only the tab views that have a page, in page order; built in onActivityCreated.
     */
    public ArrayList<TextView> tabViews;
    /**
     * Raised while a programmatic selection is under way so that onPageSelected does not log it as
     * a tab the user viewed.
     */
    public boolean pendingTabSelect = false;
    public ForumStatus forumStatus;
    /**
     * Keys "latest", "unread", "subscribe" and "participated" in page order; used as view tags and
     * to find a tab from a click or an event.
     */
    public ArrayList<String> tabKeys = new ArrayList<>();

    @Override
    public void loadData() {
        // Needs fragments and viewPager to be filled by onCreateView and onActivityCreated first.
        pagerAdapter = new FragmentListPagerAdapter(
                getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page alive instead of recreating pages that
        // go off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Raised before the restored tab is selected so that this move, if it reaches
        // onPageSelected, is not logged; selectTab clears it directly only for position 0, and
        // otherwise onPageSelected clears it.
        pendingTabSelect = true;
        selectTab(currentTab);
        // The tip is only offered while the fragment is visible and has a host activity; prefKey
        // names the preference entry the dialog is given.
        if (userVisible && hostActivity != null) {
            ForumOrderTipDialog forumOrderTipDialog = new ForumOrderTipDialog(hostActivity);
            forumOrderTipDialog.prefKey = "tip_forum_discussion_top_tab";
            forumOrderTipDialog.iconRes = R.drawable.forum_topic_list_tip;
            forumOrderTipDialog.messageRes = com.melvodex.iap.R.string.forum_discussion_top_tip;
            forumOrderTipDialog.showOnce();
        }
    }

    /**
     * 设置 tab title 的颜色
     *
     * @param position: tab 序号
     */
    public final void updateTabColors(int position) {
        // Exactly one tab, the one at position, gets the selected color and all others get gray; a
        // position outside tabViews leaves every tab gray.
        int selectedColor = AppUtils.getColorByDeviceType(hostActivity, com.melvodex.iap.R.color.text_black_3b, com.melvodex.iap.R.color.all_white);
        int unSelectColor = ContextCompat.getColor(hostActivity, com.melvodex.iap.R.color.text_gray_99);
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            if (i == position) {
                tv.setTextColor(selectedColor);
            } else {
                tv.setTextColor(unSelectColor);
            }
        }
    }

    /**
     * Moves the pager, highlights the tab and logs a "Forum Home: Tab View" event; it is called
     * from tab clicks, from onPageSelected and from loadData, so it can run more than once for one
     * change.
     */
    public final void selectTab(int position) {
        viewPager.setCurrentItem(position);
        if (position == 0 && pendingTabSelect) {
            pendingTabSelect = false;
        }

        currentTab = position;
        updateTabColors(currentTab);
        // getTabName maps fixed positions 0 to 3 to names and gives an empty name for any other
        // index.
        HashMap value = StringHelper.createPairMap(
                "Tab", "Discussion",
                "Subtab", getTabName(currentTab)
        );
        MelvodexTracker.getInstance().logEventWithParams("Forum Home: Tab View", value);
    }

    private String getTabName(int currentTab) {
        String tabName = "";
        switch (currentTab) {
            case 0:
                tabName = "Timeline";
                break;
            case 1:
                tabName = "Unread";
                break;
            case 2:
                tabName = "Subscribe";
                break;
            case 3:
                tabName = "Participated";
                break;
        }
        return tabName;
    }

    /**
     * Sends one forum event per tab position, and positions outside 0 to 3 send nothing; callers
     * check userVisible first so that only tabs actually seen are counted.
     */
    public void reportTabView(int position) {
        switch (position) {
            case 0:
                ForumHelper.trackForumEvent("forum_topic_list_timeline", forumStatus, false);
                break;
            case 1:
                ForumHelper.trackForumEvent("forum_topic_list_unread", forumStatus, false);
                break;
            case 2:
                ForumHelper.trackForumEvent("forum_topic_list_subscribed", forumStatus, false);
                break;
            case 3:
                ForumHelper.trackForumEvent("forum_topic_list_participated", forumStatus, false);
                break;
            default:
                break;
        }
    }

    /**
     * tabKey must be one of tabKeys, since indexOf gives -1 for an unknown key and the list lookup
     * then fails. With a positive count the formatted count goes in parentheses and the whole
     * title is upper-cased, so a title "Unread" with count 12 becomes "UNREAD (" + formatCount(12)
     * + ")"; with zero or less the plain resource string is set unchanged.
     */
    public final void updateTabTitle(String tabKey, int count) {
        int key = tabKeys.indexOf(tabKey);
        TextView tv = tabViews.get(key);
        if ("latest".equals(tabKey)) {
            if (count > 0) {
                String title = getString(com.melvodex.iap.R.string.home_page_timeline) + " (" + AppUtils.formatCount(count) + ")";
                tv.setText(title.toUpperCase());
            } else {
                tv.setText(getString(com.melvodex.iap.R.string.home_page_timeline));
            }
        } else if ("unread".equals(tabKey)) {
            if (count > 0) {
                String title = getString(com.melvodex.iap.R.string.home_page_unread) + " (" + AppUtils.formatCount(count) + ")";
                tv.setText(title.toUpperCase());
            } else {
                tv.setText(getString(com.melvodex.iap.R.string.home_page_unread));
            }
        } else if ("subscribe".equals(tabKey)) {
            if (count > 0) {
                String title = getString(com.melvodex.iap.R.string.home_page_subscribed) + " (" + AppUtils.formatCount(count) + ")";
                tv.setText(title.toUpperCase());
            } else {
                tv.setText(getString(com.melvodex.iap.R.string.home_page_subscribed));
            }
        } else if ("participated".equals(tabKey)) {
            if (count > 0) {
                String title = getString(com.melvodex.iap.R.string.home_page_participated) + " (" + AppUtils.formatCount(count) + ")";
                tv.setText(title.toUpperCase());
            } else {
                tv.setText(getString(com.melvodex.iap.R.string.home_page_participated));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ThemeStyler.setViewBackground(bottomSheet, hostActivity);
        activityCreated = true;
        TopicListFragment unread;
        TopicListFragment timeline = null;
        SubscribeTopicFragment sub;
        TopicListFragment part;
        // The host must be a SlidingMenuActivity; its forumStatus decides lite mode and is used
        // for events and for the preference key.
        forumStatus = ((SlidingMenuActivity) (hostActivity)).forumStatus;
        // Lite mode leaves out the "latest" timeline page, so only three pages are built; the last
        // tab view is then hidden and the others take the remaining keys in order.
        if (!forumStatus.isLiteMode()) {
            timeline = TopicListFragment.newInstance("latest", 1016);
            fragments.add(timeline);
            tabKeys.add("latest");
        }
        unread = TopicListFragment.newInstance("unread", 1013);
        sub = new SubscribeTopicFragment();
        part = TopicListFragment.newInstance("participated", 1014);
        fragments.add(unread);
        tabKeys.add("unread");
        fragments.add(sub);
        tabKeys.add("subscribe");
        fragments.add(part);
        tabKeys.add("participated");

        // Built only when empty; each visible view is tagged with its page's key, which
        // TabClickListener turns back into a page index.
        if (AppUtils.isEmpty(tabViews)) {
            TabClickListener listener = new TabClickListener(this);
            tabViews = new ArrayList<>();
            for (int index = 0; index < allTabViews.size(); index++) {
                TextView v = allTabViews.get(index);
                if (index < fragments.size()) {
                    v.setVisibility(View.VISIBLE);
                    v.setTag(tabKeys.get(index));
                    v.setOnClickListener(listener);
                    tabViews.add(v);
                } else {
                    v.setVisibility(View.GONE);
                }
            }

        }
        // Starts every title in its count-free form until unread-count events arrive.
        for (TextView textView : tabViews) {
            String key = (String) textView.getTag();
            updateTabTitle(key, 0);
        }
        updateTabColors(currentTab);

        // The tab bar was hidden in onCreateView and is shown only once its tabs have titles and
        // listeners.
        bottomSheet.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(this);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(hostActivity);

        // The saved tab is kept per forum and user through buildLastVisitKey; a stored value of
        // another type makes getInt throw, and the code then falls back to the first tab.
        try {
            currentTab = settings.getInt(ForumTabsFragment.buildLastVisitKey(forumStatus.melvodexForum), 0);
        } catch (Exception ignored) {
            currentTab = 0;
        }

        viewPager.setCurrentItem(currentTab);

        tryLoadData();
        // Reports the restored tab only if the fragment is already visible; otherwise
        // setUserVisibleHint reports it when the fragment becomes visible.
        if (userVisible) {
            reportTabView(currentTab);
        }
    }

    /**
     * Hashes the forum id joined with the user's name so that each account on each forum keeps its
     * own last tab.
     */
    public static String buildLastVisitKey(MelvodexForum forum) {
        return String.valueOf((forum.getId() + forum.getUserNameOrDisplayName()).hashCode()) + "|last_visit_topic_tab_new";
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views here; the pages and the tab wiring wait for onActivityCreated, which
        // needs the host activity's forumStatus.
        View rootView = inflater.inflate(R.layout.forum_container_fg, container, false);
        viewPager = rootView.findViewById(com.melvodex.iap.R.id.container);
        bottomSheet = rootView.findViewById(R.id.bottom_sheet);
        headerView = rootView.findViewById(R.id.h_view);
        // Stays hidden until onActivityCreated has set up the tabs.
        bottomSheet.setVisibility(View.INVISIBLE);
        // The order matters: views are matched to pages by index, so in the full set all, unread,
        // following and participate line up with latest, unread, subscribe and participated.
        allTabViews = new ArrayList<>();
        allTabViews.add((TextView) rootView.findViewById(R.id.all));
        allTabViews.add((TextView) rootView.findViewById(R.id.unread));
        allTabViews.add((TextView) rootView.findViewById(R.id.following));
        allTabViews.add((TextView) rootView.findViewById(R.id.participate));

        if (SettingsUtil.isDarkMode(getActivity())) {
            viewPager.setBackgroundResource(com.melvodex.iap.R.color.background_gray_l);
        } else {
            viewPager.setBackgroundResource(com.melvodex.iap.R.color.all_black);
        }

        return rootView;
    }

    @Override
    public void onEvent(ExtraBundle event) {
        String name = event.getName();
        switch (name) {
            case "topic_updata_unread_count":
                // The extras are cast directly, so the event must carry int values "forumid" and
                // "topic_unread_num" and a String "topic_tab", and "topic_tab" must be one of
                // tabKeys; counts for other forums are ignored.
                int fid = (int) event.getExtras().get("forumid");
                String topicType = (String) event.getExtras().get("topic_tab");
                int unread_count = (int) event.getExtras().get("topic_unread_num");
                if (fid == forumStatus.getId().intValue()) {
                    updateTabTitle(topicType, unread_count);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Forwards the menu item to the page on screen, ignores that page's result and returns the
        // parent class's answer.
        if (AppUtils.isCollectionNotEmpty(fragments)) {
            Fragment curFragment = fragments.get(viewPager.getCurrentItem());
            if (curFragment != null) {
                curFragment.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for swipes and programmatic moves alike; no report is sent while pendingTabSelect
        // marks a programmatic move, and the flag is then cleared so the next change counts.
        selectTab(position);
        if (userVisible && activityCreated && !pendingTabSelect) {
            reportTabView(position);
        }

        if (pendingTabSelect)
            pendingTabSelect = false;
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        // Counts a tab view each time the fragment becomes visible after setup, using the last
        // selected tab.
        if (isUserVisible && activityCreated) {
            reportTabView(currentTab);
        }
    }

    @Override
    public void reset() {
        // Passes the reset on to the page on screen only.
        if (fragments != null && viewPager != null
                && fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).reset();
        }
    }
}
