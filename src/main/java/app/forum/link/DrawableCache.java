/*
 * A fragment for the onboarding interest screen that loads interest tags in the background and
 * shows them in a grid, with an optional skip link. onActivityCreated creates the four static
 * drawable maps and the adapter, then calls tryLoadData. loadData subscribes to the tag loader,
 * and both its success and error callbacks end in refreshInterestList. That method sets up the
 * grid and rebuilds the adapter's item list. For each tag it also stores colored and gray
 * backgrounds and white and colored icons. The maps are static, so every instance shares them.
 */
package app.forum.link;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.animation.GridSpacingDecoration;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.onboarding.OnboardingTagsLoader;
import app.toolbar.VisibilityLoadFragment;
import app.util.ExtraBundle;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DrawableCache extends VisibilityLoadFragment {
    /**
     * Created in onActivityCreated, so it is null until then; refreshInterestList and
     * InterestSpanSizeLookup both read it.
     */
    public InterestAdapter adapter;
    public RecyclerView recyclerView;
    public View progressView;
    /**
     * Null before the first load finishes and after a failed load; refreshInterestList treats null
     * as no data.
     */
    public ArrayList<InterestTagBean> interests;
    /**
     * All four maps are keyed by a tag's first id turned into a string, so when two tags share an
     * id only the later drawables are kept.
     */
    public static HashMap<String, Drawable> colorBackgrounds;
    public static HashMap<String, Drawable> grayBackgrounds;
    public static HashMap<String, Drawable> colorIcons;
    public static HashMap<String, Drawable> whiteIcons;
    public TextView skipView;
    /**
     * Set in onAttach by casting the context, so attaching to any other host throws
     * ClassCastException.
     */
    public ObInterestActivity activity;

    @Override
    public void loadData() {
        loadInterests();
    }

    public void loadInterests() {
        // Scrolls to the top and shows the progress view before the request; refreshInterestList
        // hides it again after both success and error.
        recyclerView.scrollToPosition(0);
        progressView.setVisibility(View.VISIBLE);
        // The load runs on an io thread and is bound to the activity's lifecycle. It delivers on
        // the main thread because both callbacks update views.
        new OnboardingTagsLoader(activity).loadTags(true)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure drops the old tags, so the list is rebuilt as the single
                        // no_data row.
                        interests = null;
                        refreshInterestList();
                    }

                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast: an emitted value that is not an ArrayList throws
                        // ClassCastException here.
                        ArrayList<InterestTagBean> list = (ArrayList<InterestTagBean>) o;
                        interests = list;
                        refreshInterestList();
                    }
                });
    }

    public void refreshInterestList() {
        // The skip link is underlined with HTML u tags and is shown only when the function config
        // enables it, the same rule onCreateView applies.
        if (FunctionConfig.getFunctionConfig(activity).isOnboardingShowSkip()) {
            skipView.setText(Html.fromHtml(new StringBuilder("<u>")
                    .append(getResources().getString(R.string.ob_skip))
                    .append("</u>")
                    .toString()));
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }

        int spanCount = getResources().getInteger(com.syledor.tapatalkpro.activity.R.integer.teldara_columns);
        // screen pixels
        int screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels;
        // margin pixels
        int paddingPixels = AppUtils.dpToPxRounded(activity, 16);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // With this lookup, items of certain view types fill the whole row while each tag takes
        // one column.
        gridLayoutManager.setSpanSizeLookup(new InterestSpanSizeLookup(this, spanCount));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        ActivityUtils.disableItemAnimator(recyclerView);
        GridSpacingDecoration mGridSpacingDecoration2 = new GridSpacingDecoration();
        // The decoration uses the same span count as the layout manager, with 16 dp in pixels as
        // spacing.
        mGridSpacingDecoration2.spanCount = spanCount;
        mGridSpacingDecoration2.setSpacing(paddingPixels);
        mGridSpacingDecoration2.headerCount = 1;
        mGridSpacingDecoration2.footerCount = 1;
        // -1 adds this decoration after any existing ones; a later refresh keeps the first one.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(mGridSpacingDecoration2, -1);
        }
        progressView.setVisibility(View.GONE);
        // The adapter list is emptied first, so a repeated refresh, such as one from the update
        // event, starts from nothing.
        if (!AppUtils.isCollectionEmpty(adapter.getItems())) adapter.getItems().clear();
        if (interests == null) {
            adapter.getItems().clear();
            // With no tags, the list holds only the no_data string.
            adapter.getItems().add("no_data");
            adapter.notifyDataSetChanged();
        } else {
            // On success the list becomes the middle string, then every tag, then the header
            // string appended last.
            adapter.getItems().add("middle");
            activity.allTags = interests;
            if (interests != null) {
                if (adapter.getItems().size() > 2) {
                    ArrayList list = new ArrayList<>();
                    list.addAll(adapter.getItems().subList(1, adapter.getItems().size() - 1));
                    adapter.getItems().clear();
                    adapter.getItems().addAll(list);
                }
                adapter.getItems().addAll(interests);
            }
            adapter.notifyDataSetChanged();
            adapter.getItems().add("header");

            for (InterestTagBean interestBean : interests) {
                // Each tag inflates the item layout twice just to get two logo background
                // drawables; mutate lets each copy be recolored without changing others loaded
                // from the same resource.
                ImageView imageView = (ImageView) getLayoutInflater().inflate(com.syledor.tapatalkpro.activity.R.layout.ob_interest_first_item_layout, null).findViewById(com.syledor.tapatalkpro.activity.R.id.iv_ob_interest_logo);
                GradientDrawable bgDrawable = (GradientDrawable) imageView.getBackground().mutate();
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse, which ends the loop for the remaining tags.
                bgDrawable.setColor(Color.parseColor(interestBean.getColor()));
                bgDrawable.setStroke(AppUtils.dpToPx(getContext(), 0.5f), Color.parseColor(interestBean.getColor()));
                colorBackgrounds.put(interestBean.getFirstId() + "", bgDrawable);
                ImageView imageView1 = (ImageView) getLayoutInflater().inflate(com.syledor.tapatalkpro.activity.R.layout.ob_interest_first_item_layout, null).findViewById(com.syledor.tapatalkpro.activity.R.id.iv_ob_interest_logo);
                GradientDrawable grayBgDrawable = (GradientDrawable) imageView1.getBackground().mutate();
                grayBgDrawable.setColor(getResources().getColor(R.color.all_white));
                // The gray variant has a white fill and a light gray 0.5 dp stroke instead of the
                // tag color.
                grayBgDrawable.setStroke(AppUtils.dpToPx(getContext(), 0.5f), getResources().getColor(com.syledor.tapatalkpro.activity.R.color.background_gray_f0));
                grayBackgrounds.put(interestBean.getFirstId() + "", grayBgDrawable);

                // Each tag also gets a white and a tag-colored tint of its vector icon, stored
                // under the same key as its backgrounds.
                VectorDrawableCompat lightDrawable = VectorDrawableCompat.create(getResources(),interestBean.getDrawableResId(),getContext().getTheme());
                lightDrawable.setTint(getResources().getColor(R.color.all_white));
                whiteIcons.put(interestBean.getFirstId() + "", lightDrawable);
                VectorDrawableCompat deepDrawable = VectorDrawableCompat.create(getResources(),interestBean.getDrawableResId(),getContext().getTheme());
                deepDrawable.setTint(Color.parseColor(interestBean.getColor()));
                colorIcons.put(interestBean.getFirstId() + "", deepDrawable);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // New maps on each activity creation drop the drawables built by any earlier instance.
        whiteIcons = new HashMap<String, Drawable>();
        colorIcons = new HashMap<String, Drawable>();
        colorBackgrounds = new HashMap<String, Drawable>();
        grayBackgrounds = new HashMap<String, Drawable>();
        adapter = new InterestAdapter(activity, new InterestGridClickHandler(this));
        adapter.tags = activity.firstCategorySelected;
        tryLoadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (ObInterestActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.ob_interest_common_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_choose_recyclerview);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.all_white));
        progressView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_choose_progress_layout);
        skipView = (TextView) view.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_first_skip);
        if (FunctionConfig.getFunctionConfig(activity).isOnboardingShowSkip()) {
            skipView.setText(Html.fromHtml(new StringBuilder("<u>")
                    .append(getResources().getString(R.string.ob_skip))
                    .append("</u>")
                    .toString()));
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the skip link hands control to the activity's goNextStep.
                activity.goNextStep();
            }
        });
        return view;
    }

    @Override
    public void onEvent(ExtraBundle params) {
        // This event rebuilds the list from the tags already held, without a new load.
        if ("update_onboarding_first_ui".equals(params.getName())) {
            refreshInterestList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logged on every switch to visible, so returning to this page logs it again.
        if (isVisibleToUser) {
            MelvodexTracker.getInstance().logEvent2("ob_1st_category_viewed");
        }
    }
}
