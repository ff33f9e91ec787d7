/*
 * Shows a forum's subforums as two swipeable pages, all subforums at index 0 and followed ones at
 * index 1, with two text tabs under the pager. onCreateView only finds the views;
 * onActivityCreated then takes forumStatus from the host activity, wires the tab clicks, builds
 * both child pages and calls tryLoadData. loadData, overridden from the base class, restores the
 * last tab saved for this forum and user. A tab click goes through selectTab, and a swipe goes
 * through onPageSelected; both recolor the tabs and log a tab view. forumStatus must be set in
 * onActivityCreated before loadData or trackTabView run.
 */
package app.forum.subforum;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.animation.ForumOrderTipDialog;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.follow.pager.FragmentListPagerAdapter;
import app.text.StringHelper;
import app.toolbar.VisibilityLoadFragment;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ForumTabFragment extends VisibilityLoadFragment implements ViewPager.OnPageChangeListener {
    public static final int DEFAULT_TAB = 0;
    public ViewPager viewPager;
    public View bottomSheet;
    public View forumBottomSheet;
    public TextView allTab;
    public TextView followingTab;


    public ForumStatus forumStatus;
    public FragmentListPagerAdapter pagerAdapter;
    public ArrayList<TextView> tabViews;

    public ForumTabFragment() {
    }

    /**
     * Child pages in tab order: index 0 lists all subforums, index 1 the followed ones, matching
     * the pager positions.
     */
    public ArrayList<SubforumBrowseFragment> fragments = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.forum_container_fg, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.container);
        bottomSheet = view.findViewById(com.syledor.tapatalkpro.activity.R.id.bottom_sheet);
        // The generic bottom sheet is hidden so that only the forum tab bar shows.
        bottomSheet.setVisibility(View.GONE);
        forumBottomSheet = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_bottom_sheet);
        forumBottomSheet.setVisibility(View.VISIBLE);
        allTab = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_all);
        followingTab = view.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_following);
        if (SettingsUtil.isDarkMode(getActivity())){
            viewPager.setBackgroundResource(R.color.background_gray_l);
        }else {
            viewPager.setBackgroundResource(R.color.all_black);
        }
        return view;
    }


    @Override
    public void loadData() {
        // The saved value is read with a default of DEFAULT_TAB, so a forum never opened here
        // starts on the all tab.
        currentTab = PreferenceManager.getDefaultSharedPreferences(hostActivity).getInt(getLastVisitTabKey(forumStatus.melvodexForum), DEFAULT_TAB);
        selectTab(currentTab);
        // The tip dialog is offered only while the fragment is visible, and showOnce uses prefKey
        // so it is not shown again.
        if (this.userVisible && hostActivity != null) {
            ForumOrderTipDialog forumOrderTipDialog = new ForumOrderTipDialog(hostActivity);
            forumOrderTipDialog.messageRes = R.string.forum_subforum_tip;
            forumOrderTipDialog.iconRes = com.syledor.tapatalkpro.activity.R.drawable.forum_subforum_top_tab_tip;
            forumOrderTipDialog.prefKey = "tip_subforum_tab";
            forumOrderTipDialog.showOnce();
        }
    }

    public final void updateTabColors(int pos) {
        // Builds the tab list on first use in pager order, so index i of tabViews is the tab for
        // page i.
        if (AppUtils.isEmpty(tabViews)) {
            tabViews = new ArrayList<>();
            tabViews.add(allTab);
            tabViews.add(followingTab);
        }
        int activeColor = AppUtils.getColorByDeviceType(hostActivity, R.color.text_black_3b, R.color.all_white);
        int inActiveColor = androidx.core.content.ContextCompat.getColor(hostActivity, R.color.text_gray_99);
        // For pos 1, allTab gets the inactive gray and followingTab the active color.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(i == pos ? activeColor : inActiveColor);
        }
    }

    public final void selectTab(int position) {
        // setCurrentItem also fires onPageSelected when the page changes, so colors are set twice
        // and a tab view may be tracked there too.
        viewPager.setCurrentItem(position);
        currentTab = position;
        updateTabColors(position);
        // Position 0 is logged as Category; any other position is logged as Subscribe.
        HashMap parameter = StringHelper.createPairMap("Tab", "Forum", "Subtab", position == 0 ? "Category" : "Subscribe");
        MelvodexTracker.getInstance().logEventWithParams("Forum Home: Tab View", parameter);
    }

    public static String getLastVisitTabKey(MelvodexForum melvodexForum) {
        // The key joins forum id and user or display name before hashing, so two accounts on one
        // forum get separate keys; id 12 with name bob hashes the string "12bob". The hash may be
        // negative, giving a leading minus sign in the key.
        String key = melvodexForum.getId() + melvodexForum.getUserNameOrDisplayName();
        int keyHash = key.hashCode();
        return keyHash + "|last_visit_forum_tab_new";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item goes first to the page now shown; its return value is ignored and the
        // result comes from super.
        if (AppUtils.isCollectionNotEmpty(fragments)) {
            Fragment f = fragments.get(viewPager.getCurrentItem());
            if (f != null) {
                f.onOptionsItemSelected(item);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public int currentTab = DEFAULT_TAB;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ThemeStyler.setViewBackground(forumBottomSheet, hostActivity);
        activityCreated = true;
        // The host activity must be a SlidingMenuActivity; this cast is where forumStatus first
        // gets a value.
        forumStatus = ((SlidingMenuActivity) hostActivity).forumStatus;
        viewPager.addOnPageChangeListener(this);
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        followingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        SubforumBrowseFragment allFragment = new SubforumBrowseFragment();
        Bundle allArgs = new Bundle();
        allArgs.putInt("melvodex_forum_id", forumStatus.getId());
        // The type argument tells each page which list to show: 0 for all, 1 for followed.
        allArgs.putInt("type", 0);
        allFragment.setArguments(allArgs);
        fragments.add(allFragment);
        SubforumBrowseFragment followingFragment = new SubforumBrowseFragment();
        Bundle followingArgs = new Bundle();
        followingArgs.putInt("melvodex_forum_id", forumStatus.getId());
        followingArgs.putInt("type", 1);
        followingFragment.setArguments(followingArgs);
        fragments.add(followingFragment);
        pagerAdapter = new FragmentListPagerAdapter<>(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Runs after the adapter is set, because loadData calls selectTab, which moves the pager.
        tryLoadData();
        trackTabView(currentTab);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Tracks on every hint change; trackTabView logs only while userVisible is true.
        trackTabView(currentTab);
    }

    @Override
    public void reset() {
        // Scrolls the current page's list back to the top when its recycler view exists.
        if (fragments != null && viewPager != null && fragments.get(viewPager.getCurrentItem()) != null) {
            RecyclerView recyclerview = fragments.get(viewPager.getCurrentItem()).recyclerView;
            if (recyclerview != null) {
                recyclerview.scrollToPosition(0);
            }
        }
    }

    public void trackTabView(int tab) {
        if (this.userVisible) {
            if (tab == 0) {
                ForumHelper.trackForumEvent("forum_forum_list",forumStatus, true);
            } else {
                ForumHelper.trackForumEvent("forum_forum_list_subscribed",forumStatus, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.updateTabColors(position);
        trackTabView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
