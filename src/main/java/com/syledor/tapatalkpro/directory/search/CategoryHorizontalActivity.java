/*
 * Shows one parent category as a list of its subcategories, each a group of forums rendered by
 * InterestAdapter. startCategory chooses this screen only when the category has subcategories and
 * sends the others to CategoryActivity. onCreate appends an inner tag for the parent itself to the
 * category's subcategory list. It then wires clicks that open a subcategory's full list, open a
 * forum or follow one, and requests forums for every parent-subcategory id pair except the
 * parent's own. CategoriesSubscriber receives that result, and showError and hideLoading change
 * what the adapter shows.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toolbar.BaseToolbarActivity;
import app.forum.follow.FollowController;
import app.main.feature.common.FollowForumOnSubscribe;
import app.forum.follow.ThemeStyler;
import app.onboarding.ForumRepository;
import app.feed.card.CardItemDecoration;
import app.forum.link.ClickListener;
import app.forum.link.InterestAdapter;
import app.directory.search.ui.BooleanResultSubscriber;
import app.directory.search.ui.CategoriesSubscriber;
import app.directory.search.ui.SearchResultItem;
import app.notice.award.ForumIntentBuilder;
import app.forum.parse.ForumJsonParser;
import app.util.SettingsUtil;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryHorizontalActivity extends BaseToolbarActivity {
    public RecyclerView recyclerView;
    public InterestTagBean category;
    public InterestTagBean.InnerTag innerCategory;
    /**
     * Stays 1; the only request built here is for the first page.
     */
    public int page = 1;
    public InterestAdapter adapter;
    public RecyclerView.OnScrollListener scrollListener;
    public static final int INITIAL_INDEX = 0;


    /**
     * Starts nothing for a null category; otherwise isEmpty on its subcategory list picks this
     * screen or CategoryActivity, passing the category under the same "category" key.
     */
    public static void startCategory(Context context, InterestTagBean category){
        if (category != null && !AppUtils.isEmpty(category.getSecondTag())){
            Intent intent = new Intent(context, CategoryHorizontalActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        }else if (category != null && AppUtils.isEmpty(category.getSecondTag())){
            Intent intent = new Intent(context, CategoryActivity.class);
            intent.putExtra("category", category);
            context.startActivity(intent);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.layout_category_activity);
        category = (InterestTagBean)this.getIntent().getSerializableExtra("category");
        innerCategory = (InterestTagBean.InnerTag)this.getIntent().getSerializableExtra("category_inner");

        // A tag that reuses the parent's id and name is appended to the subcategory list, so that
        // list, which the adapter also reads, now ends with an entry for the parent.
        InterestTagBean.InnerTag tag = new InterestTagBean.InnerTag();
        tag.setSecondId(category.getFirstId());
        tag.setSecondTagName(category.getFirstTag());
        category.getSecondTag().add(tag);

        setupToolbar(findViewById(kin.ecosystem.core.R.id.toolbar));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            if (category != null) {
                actionBar.setTitle(category.getFirstTag());
            }
            if (innerCategory != null) {
                actionBar.setTitle(innerCategory.getSecondTagName());
            }
        }

        recyclerView = (RecyclerView) this.findViewById(com.syledor.tapatalkpro.activity.R.id.search_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        adapter =  new InterestAdapter(this, new ClickListener() {
            @Override
            public void onOnboardingClick(OnboardingClickName type, Object data, int position) {
                // "See more" opens CategoryActivity for that subcategory with page 3 as its
                // starting page.
                if (type == OnboardingClickName.Category_see_more){
                    InterestTagBean.InnerTag innerCategory = (InterestTagBean.InnerTag)data;
                    Intent intent = new Intent(CategoryHorizontalActivity.this, CategoryActivity.class);
                    intent.putExtra("category_inner", innerCategory);
                    intent.putExtra("page", 3);
                    CategoryHorizontalActivity.this.startActivity(intent);
                }else if (type == OnboardingClickName.Interest_Forum_Item_Click){
                    if (data instanceof MelvodexForum) {
                        MelvodexForum forum = (MelvodexForum)data;
                        if (forum != null){
                            forum = ForumJsonParser.resolveLocalForum(CategoryHorizontalActivity.this, forum);
                            // The resolved forum is marked favorite before it is opened.
                            forum.setFavorite(true);
                            new ForumIntentBuilder(CategoryHorizontalActivity.this, forum).start();
                        }
                    }
                }else if (type == OnboardingClickName.Interest_Follow_Btn_Click){
                    if (data instanceof MelvodexForum) {
                        MelvodexForum forum = (MelvodexForum)data;
                        // Unlike CategoryActivity's follow, no subscribeOn or observeOn is applied
                        // here, so subscription happens on the thread handling the click.
                        followForumAsync(forum)
                                .compose(bindToLifecycle())
                                .subscribe(new BooleanResultSubscriber(CategoryHorizontalActivity.this));
                    }
                }
            }
        });


        adapter.fragmentType = "category_only_data";

        ArrayList<InterestTagBean> tagBeans = new ArrayList<>();
        tagBeans.add(category);
        adapter.tags = tagBeans;
        // An anonymous instance that overrides nothing.
        SearchResultItem listener = new SearchResultItem() {};
        adapter.subcategoryListener = listener;
        recyclerView.setAdapter(adapter);

        if (SettingsUtil.isDarkMode(this)){
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_e8));
        }else {
            recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_bg_color));
        }

        CardItemDecoration decorator = new CardItemDecoration(this, CardPositionStatus.margin_bottom);
        // The decoration's divider is set to the transparent color resource.
        decorator.divider = decorator.context.getResources().getDrawable(com.syledor.tapatalkpro.activity.R.color.transparent);
        recyclerView.addItemDecoration(decorator, -1);

        getApplicationContext();

        adapter.addMelvodexLoading();
        ArrayList<String> ids = new ArrayList<>();
        if (category != null && category.getSecondTag() != null) {
            // Ids have the form firstId-secondId. For example, a parent 5 with subcategories 7 and
            // 9 plus the appended parent gives "5-7", "5-9" and "5-5".
            for (InterestTagBean.InnerTag tag1 : category.getSecondTag()) {
                ids.add(category.getFirstId() + "-" + tag1.getSecondId());
            }
            // drop the entry for the parent category appended above
            ids.remove(ids.size() - 1);
            // Requested only when the category and its subcategory list are non-null; otherwise
            // the loading row is added but no request is made.
            new ForumRepository(this).fetchForumsByCategory(ids, page)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CategoriesSubscriber(this));
        }

        scrollListener = new HorizontalScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onDestroy() {
        if(recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroy();
    }

    public static class HorizontalScrollListener extends RecyclerView.OnScrollListener {

        public HorizontalScrollListener(CategoryHorizontalActivity activity) {
            new WeakReference<>(activity);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Builds a follow observable for the forum after tagging it with the "search" channel and
     * handing it to a new FollowController. A forum the follow manager already holds gets an
     * immediate TRUE with no request. Otherwise the work is deferred to FollowForumOnSubscribe and
     * runs only when the observable is subscribed.
     */
    public Observable followForumAsync(final MelvodexForum melvodexForum) {
        melvodexForum.setChannel("search");
        FollowController controller = new FollowController(this);
        controller.forum = melvodexForum;
        Observable observable;
        // already followed: skip the request and report success
        if (controller.following = controller.followManager.containsForum(melvodexForum.getId())) {
            controller.showFollowState(false, false);
            String forumId = String.valueOf(melvodexForum.getId());
            if (controller.activity != null) {
                // The follow and refresh events are posted only when the controller has an
                // activity, but TRUE is returned either way.
                AppUtils.postFollowForumEvent(forumId, true);
                AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
            }
            observable = Observable.just(Boolean.TRUE);
        } else {
            observable = Observable.create(new FollowForumOnSubscribe(controller));
        }
        return observable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int horizontalSpacing = (int)getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(horizontalSpacing, 0, horizontalSpacing,0);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the empty-state row in place of the subcategory rows. */
    public void showError() {
        adapter.setCard("category");
    }

    /** Drops the loading rows. */
    public void hideLoading() {
        adapter.removeAllLoading();
    }
}
