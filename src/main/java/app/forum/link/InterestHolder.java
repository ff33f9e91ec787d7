/*
 * View holder for onboarding interest rows, where the constructor used and the view type decide
 * which child views get bound and which click events reach a ClickListener. The two-argument
 * constructor sets up a nested forum list. Its layout orientation comes from a function config
 * flag, and its paging state is read and advanced by LoadMoreScrollListener. The view-type
 * constructor wires tag icons, a search row, a skip link or a category title. applySelectionStyle
 * switches a tag icon between selected and unselected looks, using DrawableCache entries when
 * present. Two nested holders handle a see-more row and a forum card.
 */
package app.forum.link;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.view.ForumCardView;

import app.directory.search.ui.SearchResultItem;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;

import java.util.ArrayList;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Fields are shared by every row kind; those not bound by the constructor that ran stay null.
 */
public class InterestHolder extends RecyclerView.ViewHolder {

    public ClickListener clickCallback;
    public ClickListener onboardingListener;

    public ForumCardView forumCard;
    public TextView categoryTitle;
    public TextView skipView;

    /**
     * Read by the follow click and by applySelectionStyle, so it must be assigned from outside
     * before either runs; nothing in this class sets it.
     */
    public InterestTagBean tag;
    /**
     * Flips on each follow click, in both the add and the remove branch.
     */
    public boolean followed;

    public ImageView logo;
    public TextView title;
    public TextView subtitle;

    public View topView;

    public View topDivider;
    public View bottomDivider;

    public ImageView magnifier;
    public RecyclerView interestRecyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Must be set before the nested list is scrolled to its end, since LoadMoreScrollListener
     * calls loadMore on it.
     */
    public SearchResultItem host;
    /**
     * Last page requested for this row; LoadMoreScrollListener pre-increments it before each
     * request.
     */
    public int pageNumber;
    /**
     * While true, LoadMoreScrollListener sends no further page request.
     */
    public boolean loadingMore;

    /**
     * Used for rows that host a nested list of forum cards, with onboardingListener kept for those
     * cards.
     */
    public InterestHolder(View itemView, final ClickListener onboardingListener) {
        super(itemView);

        this.onboardingListener = onboardingListener;
        interestRecyclerView = itemView.findViewById(R.id.rv_ob_interest_third);

        layoutManager = new LinearLayoutManager(itemView.getContext());
        if (FunctionConfig.getFunctionConfig(itemView.getContext())
                .isOnboardingShowForumsVerical()) {
            layoutManager.setOrientation(RecyclerView.VERTICAL);
        } else {
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        }

        interestRecyclerView.setLayoutManager(layoutManager);
        // An index of -1 appends the decoration after any already added.
        interestRecyclerView.addItemDecoration(new ForumItemDecoration(this), -1);
        // Page 1 counts as loaded, so the first load-more request asks for page 2.
        pageNumber = 1;

        // getDimension returns pixels, which setElevation expects.
        itemView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size));
    }

    /**
     * Selected gives a tag-colored fill with a white icon; unselected gives a white fill, a gray
     * stroke and a tag-colored icon. Cache lookups use the first id as a string, so firstId 7
     * looks up key "7".
     */
    public void applySelectionStyle(boolean isCardSelected) {
        if (isCardSelected) {
            // Prefer the cached selected background, otherwise fill the logo with the tag color
            if (null != DrawableCache.colorBackgrounds && DrawableCache.colorBackgrounds.containsKey("" + tag.getFirstId())) {
                logo.setBackground(DrawableCache.colorBackgrounds.get("" + tag.getFirstId()));
            } else {
                // mutate() lets the recolor change only this view's background and not others
                // built from the same resource.
                GradientDrawable bg = ((GradientDrawable)logo.getBackground().mutate());
                // Color.parseColor throws IllegalArgumentException if the tag's color string is
                // not a recognized format.
                bg.setColor(Color.parseColor(tag.getColor()));
                // A 0.5dp stroke converted to pixels, in the fill color, so no separate border
                // shows.
                bg.setStroke(AppUtils.dpToPx(itemView.getContext(), .5f), Color.parseColor(tag.getColor()));
                logo.setBackground(bg);
            }

            // Prefer the cached selected icon, otherwise tint the vector icon white
            if (null != DrawableCache.whiteIcons && DrawableCache.whiteIcons.containsKey("" + tag.getFirstId())) {
                logo.setImageDrawable(DrawableCache.whiteIcons.get("" + tag.getFirstId()));
            } else {
                // On a cache miss the icon is rebuilt from the tag's vector resource on every
                // call.
                final Drawable d = VectorDrawableCompat.create(itemView.getResources(), tag.getDrawableResId(), itemView.getContext().getTheme());
                d.setTint(itemView.getResources().getColor(com.melvodex.iap.R.color.all_white));
                logo.setImageDrawable(d.mutate());
            }
        } else {
            // Prefer the cached background, otherwise use a white fill with a gray stroke
            if (null != DrawableCache.grayBackgrounds && DrawableCache.grayBackgrounds.containsKey("" + tag.getFirstId())) {
                logo.setBackground(DrawableCache.grayBackgrounds.get("" + tag.getFirstId()));
            } else {
                GradientDrawable bg = ((GradientDrawable)logo.getBackground());
                bg.setColor(itemView.getResources().getColor(com.melvodex.iap.R.color.all_white));
                bg.setStroke(AppUtils.dpToPx(itemView.getContext(), .5f), itemView.getResources().getColor(R.color.background_gray_f0));
                logo.setBackground(bg);
            }

            // Prefer the cached icon, otherwise tint the vector icon with the tag color
            if (null != DrawableCache.colorIcons && DrawableCache.colorIcons.containsKey("" + tag.getFirstId())) {
                logo.setImageDrawable(DrawableCache.colorIcons.get("" + tag.getFirstId()));
            } else {
                final Drawable d = VectorDrawableCompat.create(itemView.getResources(), tag.getDrawableResId(), itemView.getContext().getTheme());
                d.setTint(Color.parseColor(tag.getColor()));
                logo.setImageDrawable(d.mutate());
            }
        }
    }

    /**
     * viewType picks which views are bound and which click is reported; other view types bind
     * nothing. selectedTags is shared with the caller and changed in place by follow clicks.
     */
    public InterestHolder(View itemView, int viewType, final ClickListener clickCallback, final ArrayList<InterestTagBean> selectedTags) {
        super(itemView);
        this.clickCallback = clickCallback;
        if (viewType == 4098) {
            logo = (ImageView)itemView.findViewById(R.id.iv_ob_interest_logo);
            title = (TextView)itemView.findViewById(R.id.tv_ob_interest_title);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition is negative (NO_POSITION) while the holder is not bound
                    // to an adapter position, so such clicks are dropped before any state changes.
                    if (pos < 0) return;
                    // contains and remove depend on InterestTagBean equality, so adding and then
                    // removing the same tag restores the list.
                    if (!selectedTags.contains(tag)) {
                        followed = !followed;
                        selectedTags.add(tag);
                    } else {
                        followed = !followed;
                        selectedTags.remove(tag);
                    }
                    // Skip and see-more clicks call their callback without this check, so those
                    // rows need a non-null listener.
                    if (clickCallback != null) {
                        clickCallback.onOnboardingClick(
                                OnboardingClickName.Interest_Follow_Btn_Click,
                                tag,
                                pos
                        );
                    }
                }
            });
        } else if (viewType == 4096) {
            topView = itemView.findViewById(R.id.top_view);

            topDivider = itemView.findViewById(com.melvodex.postlib.R.id.top_divider);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);

            // The search row shows its top view and top divider and hides the bottom divider.
            topView.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);

            magnifier = (ImageView)itemView.findViewById(R.id.search_magnifying_glass);
            magnifier.setImageResource(ThemeStyler.pickThemedInverse(MelvodexApp.m.getApplicationContext(), R.drawable.icon_ssearch, R.drawable.icon_ssearch));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onOnboardingClick(
                                OnboardingClickName.Interest_Search_Click,
                                null,
                                0
                        );
                    }

                }
            });
        } else if (viewType == 4105) {
            skipView = itemView.findViewById(R.id.skip_tv);

            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reported with no item and position 0; InterestClickHandler answers
                    // Skip_Click by moving to the next step.
                    clickCallback.onOnboardingClick(
                            OnboardingClickName.Skip_Click,
                            null,
                            0
                    );

                }
            });
        } else if (viewType == 4097 || viewType == 4101 || viewType == 4104) {
            // Three view types share this title layout. Its top margin is 10dp when the skip
            // option is shown and 20dp otherwise.
            categoryTitle = itemView.findViewById(R.id.ob_category_title);

            // The cast requires the title's parent to be a LinearLayout.
            LinearLayout.LayoutParams categoryLayoutParams = (LinearLayout.LayoutParams)categoryTitle.getLayoutParams();
            if (FunctionConfig.getFunctionConfig(itemView.getContext())
                    .isOnboardingShowSkip()) {
                categoryLayoutParams.topMargin = AppUtils.dpToPx(itemView.getContext(), 10);
            } else {
                categoryLayoutParams.topMargin = AppUtils.dpToPx(itemView.getContext(), 20);
            }
        }
    }

    /**
     * innerTag is assigned from outside and sent with the click, along with the adapter position,
     * which may be negative if the holder is unbound.
     */
    public static class CategorySeeMoreHolder extends RecyclerView.ViewHolder {

        public ClickListener clickCallback;
        public TextView seeMoreView;
        public InterestTagBean.InnerTag innerTag;

        public CategorySeeMoreHolder(View itemView, final ClickListener callback) {
            super(itemView);
            this.clickCallback = callback;
            seeMoreView = (TextView)itemView.findViewById(R.id.category_seemore_tv);

            seeMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCallback.onOnboardingClick(OnboardingClickName.Category_see_more, innerTag, getAdapterPosition());
                }
            });
        }
    }

    public static class ForumCardHolder extends RecyclerView.ViewHolder {

        public ForumCardView forumCard;
        public ClickListener listener;
        public String sectionTitle;

        public ForumCardHolder(View itemView, ClickListener clickListener, String sectionTitle) {
            super(itemView);
            this.listener = clickListener;

            // A null title is stored as an empty string, so sectionTitle is never null.
            if (null == sectionTitle) {
                sectionTitle = "";
            }

            this.sectionTitle = sectionTitle;

            if (FunctionConfig.getFunctionConfig(itemView.getContext())
                    .isOnboardingShowForumsVerical()) {
                // Assumes the item view already carries RecyclerView.LayoutParams; the cast fails
                // otherwise.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
                // In vertical mode each card fills the row with 8dp side and bottom margins.
                // Horizontal cards only get a 6dp right gap.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.rightMargin = AppUtils.dpToPx(itemView.getContext(), 8);
                params.leftMargin = AppUtils.dpToPx(itemView.getContext(), 8);
                params.bottomMargin = AppUtils.dpToPx(itemView.getContext(), 8);
                itemView.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)itemView.getLayoutParams();
                params.rightMargin = AppUtils.dpToPx(itemView.getContext(), 6);
                itemView.setLayoutParams(params);
            }
        }
    }



}
