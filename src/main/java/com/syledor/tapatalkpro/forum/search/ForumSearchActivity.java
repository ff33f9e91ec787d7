/*
 * Hosts a tabbed forum search in which the intent's channel decides which search fragments fill a
 * ViewPager. Typed text feeds live suggestions and also a debounced search on the visible page.
 * Typing goes through SearchTextWatcher, which tracks currentKeyword and asks SuggestionSearch for
 * suggestions. Enter, an initial keyword or applySearchKeyword push the keyword into querySubject,
 * whose 300 ms debounced subscriber calls performSearch on the current fragment together with the
 * static searchSubmitted flag. Recent keywords are stored in CacheManager under one key and handed
 * out newest first, at most five. setupTabs must run before anything that uses fragments or
 * querySubject.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.cache.dir.CacheManager;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.toolbar.BaseForumActivity;
import app.forum.follow.ForumHelper;
import app.forum.search.AbstractSearchFragment;
import app.forum.search.ForumSearchMapper;
import app.forum.search.ForumSearchSubscriber;
import app.forum.search.PersonSearchFragment;
import app.forum.search.TopicTitleSearchFragment;
import app.forum.search.SearchPagerAdapter;
import app.forum.search.SearchResultSubscriber;
import app.forum.search.SearchTabListener;
import app.forum.search.SubforumSearchFragment;
import app.forum.search.TopicSearchFragment;
import app.forum.tasks.SuggestionSearch;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.view.TtfTypeEditText;
import com.melvodex.base.analytics.MelvodexTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class ForumSearchActivity
extends BaseForumActivity
implements View.OnClickListener {
    public View clearButton;
    public List<String> tabTitles;
    /**
     * Static, so every instance of this activity shares it. It is true after Enter, the search key
     * or an initial keyword, and false after setupTabs or any text change. Each debounced
     * performSearch call receives it.
     */
    public static boolean searchSubmitted;
    /**
     * Keywords in oldest-to-newest order, the same list that is written to the cache. It stays
     * null until setupTabs loads it or saveSearchKeyword or getSearchHistory creates it.
     */
    public ArrayList<String> searchHistory;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SearchPagerAdapter pagerAdapter;
    public TtfTypeEditText searchInput;
    public String hintName;
    public String subforumId;
    public String threadId;
    /**
     * Created in setupTabs. Values pushed here wait out a 300 ms debounce, so a burst of pushes
     * reaches the visible fragment as its last keyword only.
     */
    public PublishSubject<String> querySubject;
    /**
     * SearchTextWatcher compares the box text against this to skip suggestion lookups for text it
     * already knows. onSaveInstanceState stores it and onCreate restores it.
     */
    public String currentKeyword;
    /**
     * Parallel to tabTitles by index: page i shows fragments.get(i) under tabTitles.get(i).
     */
    public List<AbstractSearchFragment> fragments;
    public String channel;
    public String initialKeyword;

    /**
     * Removes the entry at that position in the stored oldest-first list, rewrites the cache, then
     * passes the same position to every fragment. An out-of-range position throws from
     * ArrayList.remove before the cache is touched.
     */
    public void removeHistoryItem(int historyposition) {
        if (this.searchHistory != null) {
            this.searchHistory.remove(historyposition);
            CacheManager.with(this).put("subforum_search_history_v1", this.searchHistory, -1);
            for (AbstractSearchFragment fragment : this.fragments) {
                fragment.removeHistoryItem(historyposition);
            }
        }
    }

    /**
     * Moves the current box text to the end of the history, so a repeated keyword is not
     * duplicated but becomes the newest: history [a, b, c] with input b becomes [a, c, b]. Empty
     * input changes nothing, and the whole list is written back to the cache each time.
     */
    public void saveSearchKeyword() {
        if (StringUtils.isEmpty(this.searchInput.getText().toString())) {
            return;
        }
        if (this.searchHistory == null) {
            this.searchHistory = new ArrayList();
        }
        this.searchHistory.remove(this.searchInput.getText().toString());
        this.searchHistory.add(this.searchInput.getText().toString());
        CacheManager.with(this).put("subforum_search_history_v1", this.searchHistory, -1);
    }

    /**
     * Puts a chosen keyword in the box and searches it at once. Watchers come off before setText
     * and a fresh SearchTextWatcher goes back on afterwards, so the programmatic text skips the
     * watcher's suggestion path while later typing is tracked again. A null keyword does nothing.
     */
    public void applySearchKeyword(String keyword) {
        if (keyword != null) {
            this.searchInput.removeTextWatchers();
            this.searchInput.setText((CharSequence)keyword);
            this.currentKeyword = new String(keyword);
            // currentKeyword already equals the box text here, so the re-added watcher treats this
            // text as known.
            this.querySubject.onNext(this.currentKeyword);
            AppUtils.hideKeyboardView(this, (View)this.searchInput);
            this.searchInput.clearFocus();
            this.searchInput.setSelection(keyword.length());
            this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
            this.clearButton.setVisibility(View.VISIBLE);
            this.saveSearchKeyword();
        }
    }

    @Override
    public void onClick(View view) {
        // Emptying the box fires SearchTextWatcher, which sees an empty keyword, hides this button
        // and clears every fragment's list.
        if (view.getId() == com.syledor.tapatalkpro.activity.R.id.clear) {
            this.searchInput.setText((CharSequence)"");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On recreation the forum and the last keyword come back from the keys written in
        // onSaveInstanceState.
        if (bundle != null) {
            int n2 = bundle.getInt("melvodex_forum_id");
            this.melvodexForum = ForumCache.InstanceHolder.INSTANCE.getForumById(n2);
            this.currentKeyword = bundle.getString("search_keyword");
        }
        this.setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_tk_search_container);
        final AppBarLayout appBarLayout = (AppBarLayout)this.findViewById(com.syledor.tapatalkpro.activity.R.id.appbarlayout);
        this.viewPager = (ViewPager)this.findViewById(com.syledor.tapatalkpro.activity.R.id.viewpager);
        this.viewPager.setBackgroundColor(AppUtils.getColorByDeviceType(this, com.syledor.tapatalkpro.activity.R.color.glay_e8e8e8, com.melvodex.iap.R.color.all_black));
        this.tabLayout = (TabLayout)this.findViewById(com.syledor.tapatalkpro.activity.R.id.tab_layout);
        this.setupToolbar(this.findViewById(kin.ecosystem.core.R.id.toolbar));
        this.searchInput = (TtfTypeEditText)this.findViewById(com.syledor.tapatalkpro.activity.R.id.search);
        this.clearButton = this.findViewById(com.syledor.tapatalkpro.activity.R.id.clear);
        this.clearButton.setOnClickListener((View.OnClickListener)this);
        this.hintName = this.getIntent().getStringExtra("extra_hint");
        Intent intent = this.getIntent();
        intent.getBooleanExtra("extra_recommend", false);
        this.subforumId = this.getIntent().getStringExtra("subforum_id");
        this.threadId = this.getIntent().getStringExtra("thread_id");
        this.channel = this.getIntent().getStringExtra("extra_channel");
        this.initialKeyword = this.getIntent().getStringExtra("search_keyword");
        // When forumStatus is absent, the forum is loaded on an io thread, mapped by
        // ForumSearchMapper and delivered on the main thread while the activity lives. Otherwise
        // setupTabs runs directly.
        if (this.forumStatus == null) {
            this.loadForumById(this.forumId).flatMap(new ForumSearchMapper(this)).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ForumSearchSubscriber(this));
        } else {
            this.setupTabs();
        }
        ReentrantLock lock = new ReentrantLock();
        b.e.a.a.a_2 rootRef = new b.e.a.a.a_2(lock, null);
        Handler handler = new b.e.a.a.b_2();
        // Focuses the box and opens the keyboard only when no initial keyword was passed. When one
        // was passed, setupTabs fills the box and searches it, so the keyboard stays closed.
        Runnable focusTask = new Runnable(){
            @Override
            public void run() {
                String keyword = ForumSearchActivity.this.initialKeyword;
                if (keyword == null || "".equals(keyword)) {
                    ForumSearchActivity.this.searchInput.requestFocus();
                    AppUtils.showSoftInput2(ForumSearchActivity.this, (View)ForumSearchActivity.this.searchInput);
                }
            }
        };
        Objects.requireNonNull(focusTask, "Runnable can't be null");
        b.e.a.a.a_2 taskRef = new b.e.a.a.a_2(lock, focusTask);
        // Link the task into the chain behind the head so it stays referenced until it runs
        rootRef.d.lock();
        try {
            b.e.a.a.a_2 next = rootRef.a;
            if (next != null) {
                next.b = taskRef;
            }
            taskRef.a = next;
            rootRef.a = taskRef;
            taskRef.b = rootRef;
        } finally {
            rootRef.d.unlock();
        }
        // The focus task is posted with a 500 ms delay instead of running inline in onCreate.
        handler.postDelayed(taskRef.c, 500L);
        ForumHelper.trackForumEvent("forum_search", this.forumStatus, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard and drops focus each time the screen leaves the foreground.
        AppUtils.hideKeyboardView(this, (View)this.searchInput);
        this.searchInput.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The white-tinted delete icon is used only with a custom background in dark mode. Both
        // other cases get the plain icon.
        if (ThemeColors.ThemeColorsHolder.INSTANCE.hasCustomBackground(this.currentActivity)) {
            if (SettingsUtil.isDarkMode(this)) {
                this.clearButton.setBackground(AppUtils.getWhiteTintedDrawable(this, com.syledor.tapatalkpro.activity.R.drawable.explore_search_deleteicon));
            } else {
                this.clearButton.setBackground(AppUtils.getDrawable(this, com.syledor.tapatalkpro.activity.R.drawable.explore_search_deleteicon));
            }
        } else {
            this.clearButton.setBackground(AppUtils.getDrawable(this, com.syledor.tapatalkpro.activity.R.drawable.explore_search_deleteicon));
        }
        MelvodexTracker.getInstance().logEvent2("Forum Search: View");
    }

    /**
     * melvodexForum must be set by now, because its id is what onCreate uses to restore the forum.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("melvodex_forum_id", this.melvodexForum.getId());
        bundle.putString("search_keyword", this.currentKeyword);
    }

    /**
     * Empties the history in place and persists the empty list. If the history was never loaded or
     * created, nothing happens and the fragments are not reset either.
     */
    public void clearSearchHistory() {
        if (this.searchHistory != null) {
            this.searchHistory.clear();
            CacheManager.with(this).put("subforum_search_history_v1", this.searchHistory, -1);
            for (AbstractSearchFragment fragment : this.fragments) {
                fragment.resetAdapterState();
            }
        }
    }

    /**
     * Returns a copy holding the newest five entries first and leaves the stored order untouched:
     * [a, b, c, d, e, f, g] gives [g, f, e, d, c]. It creates an empty history when none exists,
     * so it never returns null.
     */
    public ArrayList getSearchHistory() {
        if (this.searchHistory == null) {
            this.searchHistory = new ArrayList();
        }
        ArrayList arrayList = (ArrayList)this.searchHistory.clone();
        Collections.reverse(arrayList);
        return arrayList.size() > 5 ? new ArrayList(arrayList.subList(0, 5)) : arrayList;
    }

    /**
     * Builds the pages for the intent's channel and wires the search box. fragments and tabTitles
     * are filled in the same order because the tab loop pairs them by index, and a channel other
     * than the four handled leaves both empty. This method also loads the history, creates
     * querySubject and submits any initial keyword, so it must run before those are used.
     */
    public void setupTabs() {
        this.fragments = new ArrayList<AbstractSearchFragment>();
        this.tabTitles = new ArrayList<String>();
        searchSubmitted = false;
        // Global search gets a forums tab first unless the forum is in lite mode, then topics,
        // posts, titles and members, which makes five pages or four.
        if (this.channel.equals("channel_global")) {
            if (!this.melvodexForum.isLiteMode()) {
                this.fragments.add(new SubforumSearchFragment());
            }
            this.fragments.add(TopicTitleSearchFragment.newInstance(this.subforumId, this.threadId, 0));
            this.fragments.add(TopicSearchFragment.newInstance(this.subforumId, this.threadId));
            this.fragments.add(TopicTitleSearchFragment.newInstance(this.subforumId, this.threadId, 2));
            this.fragments.add(new PersonSearchFragment());
            if (!this.melvodexForum.isLiteMode()) {
                this.tabTitles.add(this.getString(com.melvodex.iap.R.string.upper_forums));
            }
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_topics));
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_posts));
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_titles));
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_members));
        } else if (this.channel.equals("channel_thread")) {
            this.fragments.add(TopicSearchFragment.newInstance(this.subforumId, this.threadId));
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_posts));
            this.tabLayout.setVisibility(View.GONE);
        } else if (this.channel.equals("channel_subforum")) {
            this.fragments.add(TopicTitleSearchFragment.newInstance(this.subforumId, this.threadId, 0));
            this.fragments.add(TopicSearchFragment.newInstance(this.subforumId, this.threadId));
            this.fragments.add(TopicTitleSearchFragment.newInstance(this.subforumId, this.threadId, 2));
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_topics));
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_posts));
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_titles));
        } else if (this.channel.equals("channel_member")) {
            this.fragments.add(new PersonSearchFragment());
            this.tabTitles.add(this.getString(com.melvodex.iap.R.string.search_tab_members));
            this.tabLayout.setVisibility(View.GONE);
        }
        this.pagerAdapter = new SearchPagerAdapter(this.getSupportFragmentManager(), this.fragments, this.tabTitles);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Keeps every page attached while switching tabs, so each fragment keeps its results. With
        // five pages the limit is five.
        this.viewPager.setOffscreenPageLimit(this.fragments.size());
        this.tabLayout.setBackgroundColor(ThemeColors.ThemeColorsHolder.INSTANCE.getBaseColor(this));
        ThemeColors.ThemeColorsHolder.INSTANCE.applyTabColors(this, this.tabLayout);
        this.tabLayout.setSelectedTabIndicatorColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabColor(this.currentActivity));
        // Subforum and thread channels get fixed tabs that fill the width, while global and member
        // get centered scrollable tabs.
        if (!this.channel.equals("channel_global") && !this.channel.equals("channel_member")) {
            this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            this.tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        this.tabLayout.setupWithViewPager(this.viewPager);
        SearchTabListener tabListener = new SearchTabListener(this);
        // Register the tab listener only once
        // addOnTabSelectedListener skips a listener that is already there.
        this.tabLayout.addOnTabSelectedListener(tabListener);
        // Replaces each tab's label with a bold single-line TextView sized from
        // search_tab_text_size. Here only the tab at index 0 gets the selected color and the rest
        // get the plain tab text color.
        for (int tabIndex = 0; tabIndex < this.tabLayout.getTabCount(); ++tabIndex) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(tabIndex);
            if (tab == null) continue;
            String string = this.tabTitles.get(tabIndex);
            TextView textView = new TextView(this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText((CharSequence)string);
            textView.setPadding(10, 0, 0, 10);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.search_tab_text_size));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            if (tabIndex == 0) {
                textView.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabSelectedColor(this));
            } else {
                textView.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabTextColor(this));
            }
            textView.setVisibility(View.VISIBLE);
            // The custom view shows at once: setCustomView also updates the tab.
            tab.setCustomView(textView);
        }
        this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
        this.searchInput.setOnKeyListener((View.OnKeyListener)new SearchKeyListener(this));
        this.searchInput.setFocusable(true);
        // Loads the stored history from cache, replacing whatever list the field held, and casts
        // it to a list of strings.
        this.searchHistory = (ArrayList<String>) CacheManager.with(this).get("subforum_search_history_v1");
        // Uses extra_hint when it is given and the forum name otherwise. For a forum named X with
        // no hint, the text is the menu_search string, a space, X and an ellipsis.
        String hint = StringUtils.isEmpty(this.hintName) ? this.melvodexForum.getName() : this.hintName;
        String string = this.getString(com.melvodex.iap.R.string.menu_search);
        this.searchInput.setHint((CharSequence)(string + " " + hint + "..."));
        ThemeColors themeColors = ThemeColors.ThemeColorsHolder.INSTANCE;
        if (themeColors.hasCustomBackground(this.currentActivity) && SettingsUtil.isDarkMode(this)) {
            this.searchInput.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, com.melvodex.iap.R.color.text_gray_6e));
        } else {
            this.searchInput.setHintTextColor(androidx.core.content.ContextCompat.getColor(this, com.melvodex.iap.R.color.forum_search_hint_text_color));
        }
        this.searchInput.setTextColor(themeColors.getForegroundColor(this));
        this.searchInput.setFocusableInTouchMode(true);
        this.querySubject = PublishSubject.create();
        // onNext receives only the last keyword of each 300 ms burst, runs on the main thread, and
        // stops when the activity's lifecycle ends.
        this.querySubject.debounce(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new Subscriber<String>(){

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String keyword) {
                // Searches on whichever page is showing when the debounce fires, which may differ
                // from the page shown when the keyword was pushed.
                ForumSearchActivity.this.fragments.get(ForumSearchActivity.this.viewPager.getCurrentItem()).performSearch(keyword, searchSubmitted);
                AbstractSearchFragment currentFragment = ForumSearchActivity.this.fragments.get(ForumSearchActivity.this.viewPager.getCurrentItem());
                String type;
                // For analytics, a TopicSearchFragment reports Topic when searchType is 0, Title
                // when it is 2 and an empty string otherwise. Subforum and member fragments report
                // Subforum and User.
                if (currentFragment instanceof TopicSearchFragment) {
                    int searchType = ((TopicSearchFragment)currentFragment).searchType;
                    if (searchType == 0) {
                        type = "Topic";
                    } else if (searchType == 2) {
                        type = "Title";
                    } else {
                        type = "";
                    }
                } else {
                    type = currentFragment instanceof SubforumSearchFragment ? "Subforum" : (currentFragment instanceof TopicSearchFragment ? "Post" : (currentFragment instanceof PersonSearchFragment ? "User" : ""));
                }
                MelvodexTracker.getInstance().logEventWithParam("Forum Search: Search", "Type", type);
            }
        });
        // Shows an initial keyword and searches it right away as a submitted search, detaching the
        // watcher around setText as applySearchKeyword does. Unlike that method, it neither saves
        // history nor hides the keyboard.
        if (this.initialKeyword != null && !this.initialKeyword.equals("")) {
            this.searchInput.removeTextWatchers();
            this.searchInput.setText((CharSequence)this.initialKeyword);
            this.searchInput.setSelection(this.initialKeyword.length());
            this.searchInput.addTextChangedListener(new SearchTextWatcher(this));
            searchSubmitted = true;
            this.currentKeyword = this.initialKeyword;
            this.querySubject.onNext(this.currentKeyword);
            this.clearButton.setVisibility(View.VISIBLE);
        }
        // In global search the starting page is topics at index 1, just after the forums tab. In
        // lite mode there is no forums tab, so topics is already at index 0.
        if (this.channel.equals("channel_global") && !this.melvodexForum.isLiteMode()) {
            this.viewPager.setCurrentItem(1);
        }
        if (this.channel.equals("channel_member") && !this.melvodexForum.isLiteMode()) {
            this.viewPager.setCurrentItem(4);
        }
    }

    /**
     * Holds the activity through a weak reference so the listener does not keep it alive, and does
     * nothing once the activity is gone or finishing.
     */
    public static class SearchTextWatcher
    implements TextWatcher {
        public WeakReference<ForumSearchActivity> activityRef;

        public SearchTextWatcher(ForumSearchActivity forumSearchActivity) {
            this.activityRef = new WeakReference<ForumSearchActivity>(forumSearchActivity);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (this.activityRef == null || this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
                return;
            }
            // Any edit made while this watcher is attached, whether typed or set by code, makes
            // the next search a not-submitted one.
            searchSubmitted = false;
            // Fetches suggestions only when the text differs from currentKeyword. Typing ab after
            // a fetches for ab, while text already equal to currentKeyword skips the lookup.
            if (!this.activityRef.get().searchInput.getText().toString().equals(this.activityRef.get().currentKeyword)) {
                this.activityRef.get().currentKeyword = "";
                if (editable != null) {
                    this.activityRef.get().currentKeyword = editable.toString();
                }
                new SuggestionSearch(this.activityRef.get()).searchSuggestions(this.activityRef.get().currentKeyword).compose(this.activityRef.get().bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchResultSubscriber(this.activityRef.get()));
            }
            // A non-empty keyword shows the clear button. An empty one hides it and empties every
            // fragment's list.
            if (!StringUtils.isEmpty(this.activityRef.get().currentKeyword) && !"".equals(this.activityRef.get().currentKeyword)) {
                this.activityRef.get().clearButton.setVisibility(View.VISIBLE);
            } else {
                this.activityRef.get().clearButton.setVisibility(View.GONE);
                for (AbstractSearchFragment abstractSearchFragment : this.activityRef.get().fragments) {
                    abstractSearchFragment.clearList();
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int n2, int n3, int n4) {
        }
    }

    /**
     * Reaches the activity through a weak reference. Once the activity is gone or finishing, it
     * returns true and so consumes every key.
     */
    public static class SearchKeyListener
    implements View.OnKeyListener {
        public WeakReference<ForumSearchActivity> activityRef;

        public SearchKeyListener(ForumSearchActivity forumSearchActivity) {
            this.activityRef = new WeakReference<ForumSearchActivity>(forumSearchActivity);
        }

        @Override
        public boolean onKey(View view, int n2, KeyEvent keyEvent) {
            if (this.activityRef == null || this.activityRef.get() == null || this.activityRef.get().isFinishing()) {
                return true;
            }
            // Enter or search key submits the current keyword
            if (n2 == 66 || n2 == 84) {
                // The box text is saved to history and searchSubmitted is set before the push, so
                // the debounced performSearch receives true. Every fragment's list is cleared
                // first so old results do not stay on screen.
                AppUtils.hideKeyboardView(this.activityRef.get(), (View)this.activityRef.get().searchInput);
                this.activityRef.get().searchInput.clearFocus();
                this.activityRef.get().saveSearchKeyword();
                ForumSearchActivity.searchSubmitted = true;
                for (AbstractSearchFragment abstractSearchFragment : this.activityRef.get().fragments) {
                    abstractSearchFragment.clearList();
                }
                this.activityRef.get().querySubject.onNext(this.activityRef.get().currentKeyword);
            }
            // Returning false leaves the key to the view's default handling.
            return false;
        }
    }

}
