/*
 * Shows one category's forums as a vertical, paged list, using the category from the "category"
 * extra or else the subcategory from "category_inner". onCreate builds the list, requests the
 * starting page and then attaches a scroll listener. Scrolling down to the last row increments
 * page and calls loadForums again. The shared fields loading and reachedEnd stop overlapping or
 * pointless requests. Results for page 1 replace the adapter's items and later pages are appended;
 * tapping the follow icon follows a forum, and any other tap opens it.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toolbar.BaseToolbarActivity;
import app.forum.follow.FollowController;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ThemeStyler;
import app.onboarding.ForumRepository;
import app.directory.search.ui.CategoryRefreshSubscriber;
import app.directory.search.ui.CategorySearchAdapter;
import app.notice.award.ForumIntentBuilder;
import app.forum.parse.ForumJsonParser;
import app.util.SettingsUtil;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryActivity extends BaseToolbarActivity implements ItemClickListener {
    public RecyclerView recyclerView;
    public InterestTagBean category;
    public InterestTagBean.InnerTag innerCategory;
    /**
     * One-based page number; it starts from the intent's "page" extra and is incremented once per
     * scroll-triggered load.
     */
    public int page = 1;
    /**
     * Set by onNext when a response is null or empty and never cleared in this class, so after
     * that no scroll triggers another request.
     */
    public boolean reachedEnd = false;
    /**
     * True from a scroll-triggered request until its onNext runs; the first load from onCreate
     * does not set it.
     */
    public boolean loading = false;
    public CategorySearchAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView.OnScrollListener scrollListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the inflated views pick up the
        // theme.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_category_activity);
        category = (InterestTagBean)this.getIntent().getSerializableExtra("category");
        innerCategory = (InterestTagBean.InnerTag)this.getIntent().getSerializableExtra("category_inner");
        // Without the extra the list starts at page 1; the horizontal category screen passes 3
        // here.
        page = this.getIntent().getIntExtra("page", 1);

        setupToolbar(findViewById(kin.ecosystem.core.R.id.toolbar));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            if (category != null) {
                actionBar.setTitle(category.getFirstTag());
            }
            // When both extras are present the subcategory name wins, because it is set last.
            if (innerCategory != null) {
                actionBar.setTitle(innerCategory.getSecondTagName());
            }
        }

        recyclerView = (RecyclerView) this.findViewById(com.syledor.tapatalkpro.activity.R.id.search_list_rv);
        adapter =  new CategorySearchAdapter(this,this);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (SettingsUtil.isDarkMode(this)){
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_e8));
        }else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_bg_color));
        }
        // 12dp above the first card and between cards, none below the last one
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // For a view being removed this can be RecyclerView.NO_POSITION (-1), which
                // matches neither branch and gets the 12dp bottom gap.
                final int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.top = AppUtils.dpToPx(CategoryActivity.this, 12);
                }
                // With a single row, position 0 is both first and last, so it gets 12dp on top and
                // 0 below.
                if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = AppUtils.dpToPx(CategoryActivity.this, 0);
                } else {
                    outRect.bottom = AppUtils.dpToPx(CategoryActivity.this, 12);
                }
            }
        }, -1);

        getApplicationContext();

        // Requests the starting page before the scroll listener is added, so scrolling cannot
        // trigger a load first.
        loadForums();

        scrollListener = new LoadMoreScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onDestroy() {
        if(recyclerView != null) {
            // Detaches the listener so no more scroll callbacks reach this activity while it is
            // being destroyed.
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }

    public static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Weak so that the listener, held by the RecyclerView, does not keep the activity
         * reachable by itself.
         */
        public WeakReference<CategoryActivity> activityRef;

        public LoadMoreScrollListener(CategoryActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Bails out when the activity is gone or finishing, when the end is reached, when not
            // scrolling down (dy <= 0), or while a request is in flight.
            if ((activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) || activityRef.get().reachedEnd || dy <= 0 || activityRef.get().loading) {
                return;
            }

            // load the next page once the last item is visible while scrolling down
            int lastCompletelyVisibleItem = activityRef.get().layoutManager.findLastVisibleItemPosition();
            int lastItemIndex = activityRef.get().layoutManager.getItemCount() - 1;
            boolean endHasBeenReached = lastCompletelyVisibleItem == lastItemIndex;
            if (endHasBeenReached) {
                // Set before the request so further scroll events during the fetch return early at
                // the check above.
                activityRef.get().loading = true;
                activityRef.get().page++;
                activityRef.get().loadForums();
            }
        }
    }

    /**
     * Adds a loading row, then requests the current page for a single id: the category's first id,
     * or else the subcategory's second id. With neither extra it returns without a request.
     */
    public final void  loadForums(){
        adapter.addMelvodexLoading();
        ArrayList<String> ids = new ArrayList<>();

        if (category != null){
            // Concatenating with "" turns the numeric id into the string the repository takes.
            ids.add( "" +  category.getFirstId());
        }else if (innerCategory != null){
            ids.add(  "" +  innerCategory.getSecondId());
        }else {
            return;
        }

        // The fetch runs on the io scheduler and the subscriber on the main thread, so onNext may
        // touch the adapter and the fields directly.
        new ForumRepository(this).fetchForumsByCategory(ids, page)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LinkedHashMap<String, ArrayList>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(LinkedHashMap<String, ArrayList> data) {
                        Activity activity = CategoryActivity.this;
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        adapter.removeMelvodexLoading();
                        // Cleared here so the next scroll to the bottom can request another page.
                        loading = false;
                        // An empty or missing result marks the end so scrolling stops requesting
                        // pages, and nothing further is shown.
                        if (data == null || data.size() == 0) {
                            reachedEnd = true;
                            return;
                        }
                        // Only the first entry is used; a LinkedHashMap iterates in insertion
                        // order, so this is the first list the repository put in.
                        String key = data.keySet().iterator().next();
                        // Unchecked: the raw ArrayList is treated as a list of forums.
                        List<MelvodexForum> forums = data.get(key);
                        updateAdapter(adapter, forums);
                    }
                });
    }

    private void updateAdapter(CategorySearchAdapter adapter, List<MelvodexForum> suggestedForums) {
        // Page 1 replaces whatever is shown; any higher page appends to it.
        if (page == 1) {
            adapter.getItems().clear();
        }

        if (suggestedForums != null) {
            adapter.getItems().addAll(suggestedForums);
        }
        // Rebinds the whole list, including the removal of the loading row done in onNext.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Rows are not all forums (for example the loading row), hence the instanceof checks
        // below.
        Object data = adapter.getItems().get(position);
        switch (v.getId()){
            case R.id.follow_icon:
                if (data instanceof MelvodexForum){
                    MelvodexForum forum = (MelvodexForum)data;
                    if (forum != null){
                        // Tags the forum with the "search" channel before the follow request is
                        // built from it.
                        forum.setChannel("search");
                        FollowController controller = new FollowController(this);
                        controller.followForumAsync(forum)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(new CategoryRefreshSubscriber(this));
                    }
                }
                break;
            default:
                if (data instanceof MelvodexForum){
                    // Opens the forum returned by resolveLocalForum rather than the list item
                    // itself.
                    MelvodexForum forum = ForumJsonParser.resolveLocalForum(this, (MelvodexForum)data);
                    new ForumIntentBuilder(this, forum).start();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Horizontal padding is reapplied from the dimension resource after each configuration
        // change.
        int horizontalSpacing = (int)getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(horizontalSpacing, 0, horizontalSpacing,0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's up arrow closes this screen; the item is still passed on to super.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
