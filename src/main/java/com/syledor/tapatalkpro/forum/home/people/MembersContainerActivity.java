/*
 * Builds a tabbed pager of MemberListFragments for one forum once a ForumStatus is available. The
 * status is used straight away if present, or is fetched on an io thread after loading the forum
 * by id. setupTabs picks the tabs from the status's feature flags, wires the pager and tab bar to
 * follow each other, and colours them from the theme. A load failure shows its message when it is
 * a TkRxException, then closes the screen.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.forum.follow.pager.FragmentListPagerAdapter;
import app.forum.members.MemberListFragment;
import app.forum.members.MembersPageChangeListener;
import app.forum.members.MembersTabListener;
import app.toolbar.BaseForumActivity;
import app.util.ThemeColors;

import com.google.android.material.tabs.TabLayout;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A forum's people: one MemberListFragment a tab, the members (or who is online, where the forum
 * has no member list), the newest members, and the users waiting for approval where the forum
 * gives them. Opened with the forum's id from the forum menu and the forum feed.
 */
public class MembersContainerActivity extends BaseForumActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Built in setupTabs in tab order, matching the titles index for index.
     */
    public List<MemberListFragment> fragments;

    public static void start(Activity activity, int forumId) {
        Intent intent = new Intent(activity, MembersContainerActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_viewpager_activity);
        setupToolbar(findViewById(com.syledor.tapatalkpro.activity.R.id.toolbar));
        setTitle(com.melvodex.iap.R.string.uppercase_people);
        viewPager = (ViewPager) findViewById(com.syledor.tapatalkpro.activity.R.id.viewpager);
        tabLayout = (TabLayout) findViewById(com.syledor.tapatalkpro.activity.R.id.tablayout);
        // setupTabs reads forumStatus, so it runs only once a status is set.
        if (forumStatus != null) {
            setupTabs();
            return;
        }
        // Without a cached status the forum is loaded and signed in first, as the forum's other
        // screens do.
        loadForumById(forumId).flatMap(this::fetchForumStatus)
                .compose(this.<ForumStatus>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ForumStatus>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any other error closes the screen with no message.
                        if (e instanceof TkRxException) {
                            app.util.ToastUtils.showToastSafe(MembersContainerActivity.this, ((TkRxException) e).getMsg());
                        }
                        finish();
                    }

                    @Override
                    public void onNext(ForumStatus status) {
                        forumStatus = status;
                        setupTabs();
                    }
                });
    }

    public void setupTabs() {
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The first tab always has type 0; its title is members when the forum gives a member
        // list, otherwise currently online.
        fragments.add(MemberListFragment.newInstance(0, false));
        titles.add(getString(forumStatus.isSupportGetMemberList()
                ? com.melvodex.iap.R.string.search_tab_members : com.melvodex.iap.R.string.currently_online));
        // With both flags the tabs are types 0, 2 and 1 (three tabs); with neither there is one
        // tab.
        if (forumStatus.isSupportGetMemberList()) {
            fragments.add(MemberListFragment.newInstance(2, false));
            titles.add(getString(com.melvodex.iap.R.string.most_recent));
        }
        if (forumStatus.isSupportGetInactiveUsers()) {
            fragments.add(MemberListFragment.newInstance(1, false));
            titles.add(getString(com.melvodex.iap.R.string.pending_moderator));
        }
        viewPager.setAdapter(new FragmentListPagerAdapter<>(getSupportFragmentManager(), fragments));
        // The limit equals the page count, so all pages (at most three) are kept alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(new MembersPageChangeListener(this));
        // This keeps the tab bar following page swipes; MembersTabListener below handles taps
        // going the other way.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setBackgroundColor(ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(this));
        tabLayout.setSelectedTabIndicatorColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabColor(this));
        for (int i = 0; i < titles.size(); i++) {
            TextView title = new TextView(this);
            title.setText(titles.get(i));
            // Only the first tab, which is added as selected, starts in the selected colour.
            title.setTextColor(i == 0 ? ThemeColors.ThemeColorsHolder.INSTANCE.getTabSelectedColor(this)
                    : ThemeColors.ThemeColorsHolder.INSTANCE.getTabTextColor(this));
            tabLayout.addTab(tabLayout.newTab().setCustomView(title), i == 0);
        }
        // With a single tab the tab bar is hidden.
        tabLayout.setVisibility(fragments.size() > 1 ? View.VISIBLE : View.GONE);
        tabLayout.addOnTabSelectedListener(new MembersTabListener(this));
    }
}
