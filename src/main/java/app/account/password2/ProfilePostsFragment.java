/*
 * Hosts a two-tab pager holding a user's topics and replies for one forum. onAttach keeps the
 * activity, and onCreateView inflates the layout and prepares an empty fragment list and the
 * ViewPager. onActivityCreated then reads the forum and user from the arguments, builds a
 * UserTopicsFragment and a RepliesFragment with the same arguments, and wires them to the tabs.
 * The action bar's elevation is set to zero while this screen shows and put back to 2dp in
 * onDetach.
 */
package app.account.password2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.forum.cache.AppUtils;
import app.base.BaseFragment2;
import app.network.request.EngineListener;
import app.status.LoadCallback;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.ForumStatusCache2;
import app.util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class ProfilePostsFragment extends BaseFragment2 implements LoadCallback, EngineListener {
    /**
     * Filled from the arguments under the keys melvodex_forum_id, tag_string_userid and
     * tag_string_username; these stay 0 or null when no arguments are given.
     */
    public int forumId;
    public String userId;
    public String username;
    public BaseForumActivity activity;
    public ViewPager viewPager;
    public View rootView;
    public ForumStatus forumStatus;
    /**
     * Recreated empty in onCreateView and filled in onActivityCreated; the pager adapter shares
     * this list.
     */
    public List<BaseFragment2> fragments;
    public ProfilePagerAdapter pagerAdapter;
    public ActionBar actionBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null)
            return;
        // Relies on viewPager from onCreateView and activity from onAttach, both of which run
        // before this method.
        viewPager.setBackgroundColor(AppUtils.getColorByDeviceType(activity, R.color.glay_e8e8e8, com.melvodex.iap.R.color.all_black));
        Bundle args = getArguments();
        if (args != null) {
            forumId = args.getInt("melvodex_forum_id");
            userId = args.getString("tag_string_userid");
            username = args.getString("tag_string_username");
        }

        // The cache may have no entry, in which case the child fragments get forum id 0 and
        // RepliesFragment can fall back to the activity's own forum id.
        forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
        UserTopicsFragment topicsFragment = new UserTopicsFragment();
        Bundle topicsArgs = new Bundle();
        topicsArgs.putString("userId", userId);
        topicsArgs.putString("username", username);
        topicsArgs.putInt("melvodex_forum_id", forumStatus == null ? 0 : forumStatus.melvodexForum.getId());
        topicsFragment.setArguments(topicsArgs);
        fragments.add(topicsFragment);
        RepliesFragment repliesFragment = new RepliesFragment();
        Bundle repliesArgs = new Bundle();
        repliesArgs.putString("userId", userId);
        repliesArgs.putString("username", username);
        repliesArgs.putInt("melvodex_forum_id", forumStatus == null ? 0 : forumStatus.melvodexForum.getId());
        repliesFragment.setArguments(repliesArgs);
        fragments.add(repliesFragment);
        // The first time, a new adapter is created. Otherwise the existing adapter is handed the
        // new list, notified and reattached so the pager rebuilds its pages.
        if (pagerAdapter == null) {
            pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.fragments = fragments;
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
        }

        TabLayout tabLayout = rootView.findViewById(R.id.entry_profile_header_tab);
        ThemeColors themeHelper = ThemeColors.ThemeColorsHolder.INSTANCE;
        tabLayout.setBackgroundColor(themeHelper.getBaseColor(activity));

        themeHelper.applyTabColors(activity,tabLayout);
        tabLayout.setSelectedTabIndicatorColor(themeHelper.getTabColor(activity));
        tabLayout.setElevation(AppUtils.dpToPx(activity,2));
        themeHelper.applyTabColors(activity,tabLayout);
        // setupWithViewPager takes the tab titles from getPageTitle, so the tab order follows the
        // list order: topics first, replies second.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabChangeListener(this));
        // The action bar is changed only for toolbar activities; an elevation of 0 lets the tab
        // strip sit flush below the bar.
        if (getActivity() != null && activity instanceof BaseToolbarActivity) {
            actionBar = activity.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(com.melvodex.iap.R.string.ModerationActivity_item_post));
            actionBar.setElevation(0);
        }
    }

    @Override
    public void setRetryable(boolean retryable) {

    }

    /**
     * This fragment reports that it cannot retry; setRetryable and the EngineListener callbacks
     * take no action.
     */
    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {

    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseForumActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.profile_posts_layout, container, false);
        fragments = new ArrayList<>();
        viewPager = rootView.findViewById(R.id.entry_profile_viewpager);
        // A limit of 2 keeps both pages attached when switching between the two tabs.
        viewPager.setOffscreenPageLimit(2);
        return rootView;
    }

    /**
     * FragmentPagerAdapter over the shared fragments list; a null list yields zero pages and null
     * items.
     */
    public class ProfilePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public List<BaseFragment2> fragments;

        /**
         * Create a new pager adapter.
         */
        public ProfilePagerAdapter(FragmentManager fm, List<BaseFragment2> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null)
                return fragments.get(position);
            return null;
        }

        @Override
        public int getCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is chosen by the fragment's class and uppercased; any other type falls
            // back to the superclass title.
            if (fragments.get(position) instanceof UserTopicsFragment) {
                return ProfilePostsFragment.this.getResources().getString(com.melvodex.iap.R.string.ics_slidingmenu_profiles).toUpperCase();
            }
            if (fragments.get(position) instanceof RepliesFragment) {
                return ProfilePostsFragment.this.getResources().getString(com.melvodex.iap.R.string.profiles_replies).toUpperCase();
            }
            return super.getPageTitle(position);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the 2dp elevation that onActivityCreated removed; actionBar is set only for
        // toolbar activities, so otherwise nothing happens.
        if (actionBar != null) {
            actionBar.setElevation(AppUtils.dpToPx(activity,2));
        }
    }
}
