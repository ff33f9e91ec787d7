/*
 * Hosts a search screen with a text box above a pager of one or two explore fragments. Typed text
 * is debounced and passed to performSearch, which hands the query to every fragment and then
 * either fetches suggestions or, for empty text, shows up to five recent searches. Intent extras
 * decide whether the second tab exists and whether an initial query is applied once the pager has
 * posted its first run. currentQuery, fromHistory and the two subscriptions are shared between the
 * text stream, setSearchQuery and the enter-key listener, and the history list is kept in the
 * cache under one key.
 */
package com.syledor.tapatalkpro.directory.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.transition.ViewGroupUtilsApi14;
import androidx.viewpager.widget.ViewPager;

import app.directory.search.ui.BaseExploreFragment;
import app.directory.search.ui.ExploreSearchFragment;
import app.directory.search.ui.SearchPagerAdapter;
import app.directory.search.ui.SearchSuggestionSubscriber;
import app.directory.search.ui.UserListFragment;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.tasks.SuggestionSearch;
import app.cache.dir.CacheManager;
import app.forum.cache.AppUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.toolbar.BaseToolbarActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.melvodex.base.analytics.MelvodexTracker;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TKSearchContainerActivity extends BaseToolbarActivity implements View.OnClickListener {

    public ViewPager viewPager;
    public AppBarLayout appBarLayout;
    public List<BaseExploreFragment> fragments;

    public TtfTypeEditText searchEditText;
    /**
     * Read from the "search_type" extra with default 0; the value 1 removes the discussions tab
     * and its fragment.
     */
    public int searchType = -1;
    public View clearButton;
    /**
     * Last text the search pipeline acted on; the text stream skips any emission equal to it, and
     * setSearchQuery maps a null query to "" so it is never null there.
     */
    public String currentQuery = "";
    public Subscription queryChangeSubscription;
    /**
     * In-flight suggestion request started by performSearch; the enter-key listener cancels it
     * before clearing the result cards.
     */
    public Subscription searchSubscription;
    /**
     * Ordered oldest first with the newest entry at the end, without duplicates; may be null until
     * a first save when nothing was cached.
     */
    public ArrayList<String> searchHistory;
    /**
     * True while the current query came from setSearchQuery with saveHistory set; it stops
     * performSearch from fetching suggestions and is reset as soon as the user types.
     */
    public boolean fromHistory;
    /**
     * Taken from the "queryKeyword" intent extra, so it can be null when that extra is absent.
     */
    public String queryKeyword = "";
    public boolean schemeLink;
    public boolean isFromAddMore;
    public boolean forumFeedTrend;
    public String addMoreType;

    public TabLayout tabLayout;

    /**
     * Holds the activity through a SoftReference, so each key event first checks that the activity
     * is still present and not finishing.
     */
    public static class SearchKeyListener implements View.OnKeyListener {
        public SoftReference<TKSearchContainerActivity> activity;

        public SearchKeyListener(TKSearchContainerActivity activity) {
            this.activity = new SoftReference<>(activity);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // With no live activity every key is consumed (true); otherwise false is returned so
            // ordinary keys, and enter itself, still reach the edit text.
            if (activity != null && activity.get() != null && !activity.get().isFinishing()) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    AppUtils.hideKeyboardView(activity.get(), activity.get().searchEditText);
                    // Whitespace-only input just hides the keyboard and consumes the key, so
                    // nothing is saved and no cards are cleared.
                    if (StringUtils.isEmptyString(activity.get().searchEditText.getText().toString().trim())) return true;
                    activity.get().searchEditText.clearFocus();
                    activity.get().saveSearchHistory();
                    // Cancels a pending suggestion result so it cannot arrive after the cards
                    // below have been cleared.
                    if (activity.get().searchSubscription != null && !activity.get().searchSubscription.isUnsubscribed()) {
                        activity.get().searchSubscription.unsubscribe();
                    }
                    //reset fragments
                    if (AppUtils.isCollectionNotEmpty(activity.get().fragments)) {
                        for (BaseExploreFragment fragment : activity.get().fragments) {
                            fragment.clearSearchCard();
                        }
                    }
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Same reset as the enter-key listener; a null or empty fragment list is a no-op.
     */
    public final void resetFragments() {
        if (AppUtils.isCollectionNotEmpty(fragments)) {
            for (BaseExploreFragment fragment : fragments) {
                fragment.clearSearchCard();
            }
        }
    }

    /**
     * Moves the current text to the newest position: history [a, b, c] saved with "a" becomes [b,
     * c, a]. The text is not trimmed, so "a " and "a" are stored as separate entries.
     */
    public final void saveSearchHistory() {
        if (StringUtils.isEmptyString(searchEditText.getText().toString())) return;
        if (searchHistory == null) searchHistory = new ArrayList<>();
        searchHistory.remove(searchEditText.getText().toString());
        searchHistory.add(searchEditText.getText().toString());
        CacheManager.getInstance(this).save("tk_search_history_v1", searchHistory, -1);
    }

    /**
     * Every fragment receives the query, including an empty one, before the history or suggestion
     * branch runs; fragments must already be built by onCreate.
     */
    public final void performSearch(String query) {
        queryKeyword = query;
        for (BaseExploreFragment fragment : fragments) {
            fragment.search(query);
        }
        if (StringUtils.isEmptyString(query)) {
            showRecentHistory();
        } else {
            if (!fromHistory) {
                // Suggestions load on the io scheduler and reach SearchSuggestionSubscriber on the
                // main thread, bound to the activity lifecycle.
                searchSubscription = new SuggestionSearch(this)
                        .searchSuggestions(query)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SearchSuggestionSubscriber(this));
            } else {
                AppUtils.hideKeyboardView(this, searchEditText);
            }
        }
    }

    /**
     * Shows the newest searches first, capped at five: history [q1 … q7] becomes [q7, q6, q5, q4,
     * q3]. The clone keeps the stored order unchanged.
     */
    public final void showRecentHistory() {
        if (AppUtils.isCollectionNotEmpty(searchHistory)) {
            ArrayList<String> temp = (ArrayList<String>) searchHistory.clone();
            Collections.reverse(temp);
            if (temp.size() > 5) {
                temp = new ArrayList<>(temp.subList(0, 5));
            }
            // Suggestions only appear while the box is empty, so typed text is not covered by the
            // history list.
            if (!AppUtils.isEmpty(temp) && searchEditText.getText().toString().equals("")) {
                for (BaseExploreFragment it : fragments) {
                    it.showSuggestions(temp);
                }
            }
        }
    }

    /**
     * With saveHistory set the clear button is shown, the keyboard hidden, fromHistory recorded
     * and the text saved to history; the same text as already shown only clears the cards without
     * searching again.
     */
    public void setSearchQuery(String query, boolean saveHistory) {
        if (saveHistory) {
            if (clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
            AppUtils.hideKeyboardView(this, searchEditText);
        }
        if (searchEditText.getText().toString().equals(query)) {
            resetFragments();
        } else {
            // Switching from an empty box to a query clears the cards that showed recent history.
            if (StringUtils.isEmptyString(searchEditText.getText().toString())) {
                resetFragments();
            }
            fromHistory = saveHistory;
            try {
                // Unsubscribing keeps the setText below from feeding the debounced stream;
                // currentQuery is updated before the new subscription is made, so a matching
                // emission is skipped in onNext.
                if (queryChangeSubscription != null) queryChangeSubscription.unsubscribe();
            } catch (Exception ignored) {}
            searchEditText.setText(query);
            searchEditText.setSelection(searchEditText.getText().toString().length());
            currentQuery = query != null ? query : "";
            performSearch(query);
            // Resubscribes only when a stream already existed, which is the case once onCreate has
            // called subscribeQueryChanges.
            if (queryChangeSubscription != null) subscribeQueryChanges();
        }
        if (saveHistory) saveSearchHistory();
    }

    /**
     * Text changes are debounced by 400 ms, so typing "cat" quickly yields a single "cat" emission
     * 400 ms after the last key. The switchMap returns each value unchanged, and the stream ends
     * at DESTROY.
     */
    public final void subscribeQueryChanges() {
        queryChangeSubscription = ViewGroupUtilsApi14.textChanges(searchEditText)
                .debounce(400, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .switchMap(new Func1<CharSequence, Observable<CharSequence>>() {
                    @Override
                    public Observable<CharSequence> call(CharSequence charSequence) {
                        return Observable.just(charSequence);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(CharSequence charSequence) {
                        // Any value that reaches this point came from a text change, so
                        // fromHistory is cleared and suggestions are fetched again; the clear
                        // button follows whether the box is empty.
                        if (!currentQuery.equals(charSequence.toString())) {
                            fromHistory = false;
                            currentQuery = charSequence.toString();
                            if (StringUtils.isEmptySequence(charSequence)) {
                                clearButton.setVisibility(View.GONE);
                            } else {
                                clearButton.setVisibility(View.VISIBLE);
                            }
                            performSearch(currentQuery);
                        }
                    }
                });
    }

    /**
     * softInputMode holds both state and adjust bits, so it equals SOFT_INPUT_STATE_UNSPECIFIED
     * (0) only when neither is set; either way the default back handling runs afterwards.
     */
    @Override
    public void onBackPressed() {
        boolean noFocus = getWindow().getAttributes().softInputMode ==
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
        if (noFocus) {
            AppUtils.hideKeyboardView(this, searchEditText);
            searchEditText.clearFocus();
        }
        super.onBackPressed();
    }

    /**
     * The clear action resets the app bar top margin to 0 and empties the box; the empty text then
     * goes through the debounced stream, which hides the clear button and shows recent history.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case android.R.id.home:
                finish();
                break;
            case com.syledor.tapatalkpro.activity.R.id.clear:
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
                if (layoutParams.topMargin != 0) {
                    layoutParams.topMargin = 0;
                }
                appBarLayout.setLayoutParams(layoutParams);
                searchEditText.setText("");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the theme is in place before the layout is inflated.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_tk_search_container);
        appBarLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.appbarlayout);
        viewPager = findViewById(com.syledor.tapatalkpro.activity.R.id.viewpager);
        tabLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.tab_layout);
        setupToolbar(findViewById(kin.ecosystem.core.R.id.toolbar));
        addMoreType = getIntent().getStringExtra("addmoretype");
        isFromAddMore = getIntent().getBooleanExtra("isfromaddmore", false);
        schemeLink = getIntent().getBooleanExtra("schemelink", false);
        forumFeedTrend = getIntent().getBooleanExtra("forumfeedtrend", false);
        queryKeyword = getIntent().getStringExtra("queryKeyword");
        searchType = getIntent().getIntExtra("search_type", 0);
        clearButton = findViewById(com.syledor.tapatalkpro.activity.R.id.clear);
        clearButton.setOnClickListener(this);
        searchEditText = findViewById(com.syledor.tapatalkpro.activity.R.id.search);
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        searchEditText.setFocusable(true);
        if (!SettingsUtil.isLightTheme(this)) {
            searchEditText.setHintTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.text_tab_unselect_color));
        }

        ArrayList<String> pageTitleList = new ArrayList<>();
        pageTitleList.add(getString(com.melvodex.iap.R.string.uppercase_groups));
        fragments = new ArrayList<>();
        ExploreSearchFragment groupSearchFragment = new ExploreSearchFragment();
        groupSearchFragment.activity = this;
        Bundle arguments = new Bundle();
        arguments.putBoolean("isfromaddmore", isFromAddMore);
        arguments.putString("addmoretype", addMoreType);
        groupSearchFragment.setArguments(arguments);
        fragments.add(groupSearchFragment);
        // The discussions page is added only outside add-more mode and when searchType is not 1,
        // so fragments and pageTitleList both hold one or two entries at matching indexes.
        if (!isFromAddMore && searchType != 1) {
            pageTitleList.add(getString(com.melvodex.iap.R.string.uppercase_discussions));
            BaseExploreFragment discussionFragment = new UserListFragment();
            discussionFragment.activity = this;
            fragments.add(discussionFragment);
        }

        SearchPagerAdapter searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), fragments, pageTitleList);
        viewPager.setAdapter(searchPagerAdapter);
        // An offscreen limit equal to the page count keeps every fragment attached so each one
        // receives performSearch calls.
        viewPager.setOffscreenPageLimit(fragments.size());

        // Same condition as when the fragments were built; with a single page the tab strip is
        // hidden.
        if (!isFromAddMore && searchType != 1) {
            tabLayout.clearOnTabSelectedListeners();
            tabLayout.setupWithViewPager(viewPager);

            // Tabs use custom TextViews, so selection colours are set here by hand: white when
            // selected, the unselect colour otherwise. Position 0 logs an event only when the box
            // has text; position 1 always logs one.
            TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    View tab_layout = tab.getCustomView();
                    if (tab_layout instanceof TextView){
                        ((TextView)tab_layout).setTextColor(ContextCompat.getColor(TKSearchContainerActivity.this, com.melvodex.iap.R.color.all_white));
                    }
                    switch (tab.getPosition()) {
                        case 0: {
                            if (StringUtils.isNotEmpty(searchEditText.getText().toString())) {
                                MelvodexTracker.getInstance().logEvent2("explore_group_search");
                            }
                            break;
                        }

                        case 1: {
                            MelvodexTracker.getInstance().logEvent2("explore_discussion_search");
                            break;
                        }
                    }

                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View tab_layout = tab.getCustomView();
                    if (tab_layout instanceof TextView){
                        ((TextView)tab_layout).setTextColor(ContextCompat.getColor(TKSearchContainerActivity.this, com.melvodex.iap.R.color.text_tab_unselect_color));
                    }
                }
            };
            tabLayout.addOnTabSelectedListener(tabListener);
            // Builds one bold, centred TextView per tab, with its title taken from pageTitleList
            // at the same index; tab 0 starts white because it is the page shown first.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (null != tab) {
                    String title = pageTitleList.get(i);
                    TextView tab_layout = new TextView(this);
                    tab_layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tab_layout.setText(title);
                    tab_layout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.search_tab_text_size));
                    tab_layout.setGravity(Gravity.CENTER);
                    tab_layout.setTypeface(Typeface.DEFAULT_BOLD);
                    if (i == 0){
                        tab_layout.setTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.all_white));
                    }else{
                        tab_layout.setTextColor(ContextCompat.getColor(TKSearchContainerActivity.this, com.melvodex.iap.R.color.text_tab_unselect_color));
                    }
                    tab_layout.setVisibility(View.VISIBLE);
                    tab.setCustomView(tab_layout);
                }
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        // Restores the list written by saveSearchHistory under the same key; a null result is
        // handled by showRecentHistory and saveSearchHistory.
        searchHistory = (ArrayList<String>) CacheManager.getInstance(this).load("tk_search_history_v1");

        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);

        ReentrantLock lock = new ReentrantLock();
        b.e.a.a.a_2 head = new b.e.a.a.a_2(lock, null);
        Handler handler = new b.e.a.a.b_2();
        // Gives the search box focus and opens the soft keyboard.
        Runnable focusRunnable = new Runnable() {
            @Override
            public void run() {
                searchEditText.requestFocus();
                AppUtils.showSoftInput2(TKSearchContainerActivity.this, searchEditText);
            }
        };
        b.e.a.a.a_2 focusEntry = new b.e.a.a.a_2(lock, focusRunnable);
        // insert the focus entry right after the head of the chain, then post its wrapper
        head.d.lock();
        try {
            b.e.a.a.a_2 next = head.a;
            if (next != null) {
                next.b = focusEntry;
            }
            focusEntry.a = next;
            head.a = focusEntry;
            focusEntry.b = head;
        } finally {
            head.d.unlock();
        }
        handler.postDelayed(focusEntry.c, 500L);

        // Runs from the main-thread queue after onCreate returns, and therefore after
        // subscribeQueryChanges below, so setSearchQuery finds a live subscription and
        // resubscribes. Entry from a forum feed, a scheme link or add-more applies the intent
        // keyword without saving it to history; otherwise currentQuery is applied only if it is
        // non-empty.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                showRecentHistory();
                if (forumFeedTrend || schemeLink || isFromAddMore) {
                    if (StringUtils.isNotEmpty(queryKeyword)) {
                        MelvodexTracker.getInstance().logEvent2("explore_group_search");
                    }
                    setSearchQuery(queryKeyword, false);
                } else {
                    if (StringUtils.isNotEmpty(currentQuery)) {
                        setSearchQuery(currentQuery, false);
                    }
                }
            }
        });
        subscribeQueryChanges();
        ForumHelper.runBackgroundAction("search", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The clear button's background drawable is set again on every resume.
        clearButton.setBackground(AppUtils.getDrawable(this, com.syledor.tapatalkpro.activity.R.drawable.explore_search_deleteicon));
    }
}
