/*
 * Runs an onboarding interest flow as a pager of fragments, whose pages depend on the
 * "key_data_from" extra. For "type_for_end_ob" and "type_for_feed" it shows four pages that an
 * ObBottomView steps through via an InterestActivityListener; for any other value it shows only
 * the sign-up fragment, with the bottom bar hidden. The activity holds the selection state that
 * its public methods read and rewrite: all tags, the chosen first- and second-level tags, and the
 * chosen forums. onSaveInstanceState writes that state and the current page to the bundle, and
 * onCreate reads it back after dropping restored pager fragments and rebuilding the pager. A
 * locale change makes ForumCacheManager finish its registered activities.
 */
package com.syledor.tapatalkpro.directory.onboarding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.toolbar.BaseToolbarActivity;
import app.forum.follow.ActivityUtils;
import app.forum.follow.pager.FragmentListPagerAdapter;
import app.onboarding2.OnboardingSignUpFragment;
import app.forum.link.DrawableCache;
import app.forum.link.InterestCategoryFragment;
import app.forum.link.ForumCacheManager;
import app.forum.link.ForumLinkHelper;
import app.forum.link.InterestPresenter;
import app.forum.link.InterestActivityListener;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.ui.DisabledViewPager;
import com.syledor.tapatalkpro.ui.ObBottomView;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ObInterestActivity extends BaseToolbarActivity {

    public DisabledViewPager viewPager;
    public ObBottomView bottomView;
    /**
     * Pages in pager order: a page's index in this list is its pager position, which
     * onActivityResult relies on.
     */
    public List<Fragment> fragments;
    public InterestPagerAdapter adapter;
    public String sourceType;
    public OnboardingSignUpFragment tagFragment;
    public DrawableCache firstFragment;
    public InterestCategoryFragment secondFragment;
    public InterestPresenter thirdFragment;
    public static final int DEFAULT_POSITION = 0;
    /**
     * Full tag list in display order; filterSelectedTags sorts the first-level selection by this
     * order.
     */
    public ArrayList<InterestTagBean> allTags;
    public ArrayList<InterestTagBean> firstCategorySelected;
    public ArrayList<InterestTagBean.InnerTag> secondCategorySelected;
    /**
     * Forums picked during the flow; after recreation this starts empty and only their ids
     * survive, in forumIds.
     */
    public ArrayList<MelvodexForum> forums;
    public ArrayList<Integer> forumIds;
    public View divider;

    /**
     * Builds an ordered map of the selection, walking firstCategorySelected and then each one's
     * inner tags; LinkedHashMap keeps that order. Each selected inner tag gives the key
     * "firstId-secondId". A first tag with no selected inner tag falls back to the key "firstId"
     * with the first tag's name. Example: first 3 with inner 7 and 9 selected, first 5 with none
     * selected, gives "3-7", "3-9", "5".
     */
    public LinkedHashMap<String, String> getSelectedTagMap() {
        LinkedHashMap<String, String> selectedMap = new LinkedHashMap<>();
        for (InterestTagBean first : firstCategorySelected) {
            boolean tagSelected = false;
            List<InterestTagBean.InnerTag> innerTags = first.getSecondTag();
            for (InterestTagBean.InnerTag sec : innerTags) {
                if (secondCategorySelected.contains(sec)) {
                    selectedMap.put(first.getFirstId() + "-" + sec.getSecondId(), sec.getSecondTagName());
                    tagSelected = true;
                }
            }
            if (!tagSelected) {
                selectedMap.put(first.getFirstId() + "", first.getFirstTag());
            }
        }
        return selectedMap;
    }

    /**
     * Rewrites firstCategorySelected in place into allTags order, dropping entries not in allTags,
     * and returns that same list. Example: allTags [A,B,C] with selection [C,A] becomes [A,C].
     */
    public ArrayList<InterestTagBean> filterSelectedTags() {
        ArrayList<InterestTagBean> tmp = new ArrayList<>();
        for (InterestTagBean interestTag:allTags) {
            if (firstCategorySelected.contains(interestTag)) {
                tmp.add(interestTag);
            }
        }
        firstCategorySelected.clear();
        firstCategorySelected.addAll(tmp);
        return firstCategorySelected;
    }

    /**
     * True as soon as any selected first-level tag has a non-null, non-empty inner list; false on
     * an empty selection.
     */
    public boolean hasSecondTags() {
        for (InterestTagBean interestTag:firstCategorySelected) {
            if (interestTag.getSecondTag() != null && interestTag.getSecondTag().size() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when forums is empty. Otherwise each forum is stamped with the current time as
     * its last visit and list order, gets one more visit and the favorite flag, and is saved
     * asynchronously; the followed fid list is then set from all their ids.
     */
    public void saveForumsAsFavorite() {
        if (!AppUtils.isEmpty(forums)) {
            ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
            for (MelvodexForum alist : forums) {
                alist.setLastVisitTimestamp(System.currentTimeMillis());
                alist.setVisitCounts(alist.getVisitCounts() + 1);
                alist.setListOrder(System.currentTimeMillis());
                alist.setFavorite(true);
                forumCache.saveForumAsync(alist);
            }
            ForumLinkHelper.setFollowedFidList(ActivityUtils.joinFids(forums));
        }
    }

    /**
     * Showing adds a 48dp bottom margin to the pager so the divider and bottom bar do not cover
     * it; hiding sets the margin back to 0. The cast needs the pager's parent to be a
     * RelativeLayout.
     */
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            RelativeLayout.LayoutParams viewPagerparam = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            viewPagerparam.bottomMargin = AppUtils.dpToPx(this,48.0f);
            viewPager.setLayoutParams(viewPagerparam);
            divider.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout.LayoutParams viewPagerparam = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            viewPagerparam.bottomMargin = 0;
            viewPager.setLayoutParams(viewPagerparam);
            divider.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }
    /**
     * In feed mode the flow ends here; otherwise the bar is hidden and both the bar's step counter
     * and the pager move on toward the end of the page list.
     */
    public void goNextStep() {
        if ("type_for_feed".equals(sourceType)) {
            finish();
        } else {
            setBottomBarVisible(false);
            bottomView.position++;
            viewPager.setCurrentItem(fragments.size());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to whichever page is showing, so the page that launched the request
        // must still be current.
        fragments.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In the four-page modes, back goes through the bottom bar's own step handling instead of
        // closing the screen.
        if ("type_for_end_ob".equals(sourceType) || "type_for_feed".equals(sourceType)) {
            bottomView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it.
        setTheme(R.style.TkOnboardingGreyStyle);
        super.onCreate(savedInstanceState);
        setToolbarEnabled(false);
        setContentView(R.layout.ob_interest_layout);
        sourceType = getIntent().getStringExtra("key_data_from");
        bottomView = (ObBottomView) findViewById(R.id.ob_bottom_view);
        viewPager = (DisabledViewPager) findViewById(R.id.ob_interest_vp);
        divider = findViewById(R.id.ob_divider);
        fragments = new ArrayList<>();
        forums = new ArrayList<>();
        forumIds = new ArrayList<>();
        bottomView.nextButton.setClickable(true);
        bottomView.nextButton.setTextColor(getResources().getColorStateList(R.color.blue_2092f2));
        allTags = new ArrayList<>();
        firstCategorySelected = new ArrayList<>();
        secondCategorySelected = new ArrayList<>();
        // Starts on the first page unless a saved page index is restored below.
        int position = DEFAULT_POSITION;
        if (null != savedInstanceState) {
            // Drop fragments restored by the system; the pager is rebuilt below
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Removes every restored fragment that sits in the pager container, in one
            // transaction.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.getId() == viewPager.getId()) {
                    ft.remove(fragment);
                }
            }
            ft.commit();
            // These keys must match the ones written in onSaveInstanceState; the restored lists
            // replace the empty ones created above.
            firstCategorySelected = (ArrayList<InterestTagBean>) savedInstanceState.getSerializable("first_category_selected_key");
            secondCategorySelected = (ArrayList<InterestTagBean.InnerTag>) savedInstanceState.getSerializable("second_category_selected_key");
            position = savedInstanceState.getInt("fragment_id_key");
            forumIds = (ArrayList<Integer>) savedInstanceState.getSerializable("third_category_selected_key");
            allTags = (ArrayList<InterestTagBean>) savedInstanceState.getSerializable("all_tag_key");
        }
        // Single-page mode: only the sign-up fragment, shown over the full height with the bar
        // hidden.
        if (!"type_for_end_ob".equals(sourceType) && !"type_for_feed".equals(sourceType)) {
            tagFragment = new OnboardingSignUpFragment();
            tagFragment.setArguments(getIntent().getExtras());
            fragments.add(tagFragment);
            adapter = new InterestPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // With the limit equal to the page count, every page stays alive off screen.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(position);
            RelativeLayout.LayoutParams viewPagerparam = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            viewPagerparam.bottomMargin = 0;
            divider.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            // Four-page mode; the add order fixes positions 0 to 3, with the sign-up fragment
            // last.
            firstFragment = new DrawableCache();
            secondFragment = new InterestCategoryFragment();
            thirdFragment = new InterestPresenter();
            tagFragment = new OnboardingSignUpFragment();
            tagFragment.setArguments(getIntent().getExtras());
            fragments.add(firstFragment);
            fragments.add(secondFragment);
            fragments.add(thirdFragment);
            fragments.add(tagFragment);
            adapter = new InterestPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            // Keeps the bottom bar's step counter in line with the restored page.
            bottomView.position = position;
            bottomView.setListener(new InterestActivityListener(this));
        }


        ForumCacheManager.getInstance().addActivity(this);
        IntentFilter langFilter = new IntentFilter();
        langFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(localeReceiver, langFilter);
    }

    public BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored even though the filter admits only this one.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                ForumCacheManager.getInstance().finishAll();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(localeReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here is read back in onCreate under the same name.
        outState.putInt("fragment_id_key", viewPager.getCurrentItem());
        outState.putSerializable("first_category_selected_key", firstCategorySelected);
        outState.putSerializable("second_category_selected_key", secondCategorySelected);
        outState.putSerializable("all_tag_key", allTags);
        // Rebuilt from forums on every save, so the bundle holds the current picks and not ids
        // left from an earlier restore.
        forumIds.clear();
        for (MelvodexForum forum : forums) {
            forumIds.add(forum.getId());
        }
        outState.putSerializable("third_category_selected_key", forumIds);
    }

    /**
     * Keeps the very list passed in, so pages added to it later are counted by getCount.
     */
    public class InterestPagerAdapter extends FragmentListPagerAdapter {

        public List<Fragment> fragments3;
        /** The page the bottom bar last turned to. */
        public int currentPage;

        public InterestPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm, fragmentList);
            this.fragments3 = fragmentList;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments3.get(i);
        }

        @Override
        public int getCount() {
            return fragments3.size();
        }

        @Override
        public Parcelable saveState() {
            // The adapter saves and restores nothing; onCreate instead removes restored pager
            // fragments and builds fresh ones.
            return null;
        }
        @Override
        public void restoreState(Parcelable p, ClassLoader cl) {
        }
    }
}
