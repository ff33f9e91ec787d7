/*
 * Card that shows one forum's icon, name, URL, description, cover image and follow button. The
 * constructor inflates the card layout, applies theme-dependent colours and takes the shared
 * ForumCache as the source of follow state. bindForum fills the card for a forum and can be called
 * again when a card is reused. It records the cover URL in the view tag so that CoverImageListener
 * applies white text only for the image that is still current. The onboarding flags and
 * applyCardBorder switch on a bordered look and rounded cover corners.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.image2.ImageModel;
import app.util.ForumPage;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melvodex.base.R;
import com.melvodex.base.model.MelvodexForum;

import java.lang.ref.SoftReference;

/**
 * Forum card view, see layout_item_search_forum
 */
public class ForumCardView extends FrameLayout {

    public final static int DEFAULT_VALUE;

    /**
     * onBoarding keeps empty descriptions' space and enables rounded covers. Either flag makes
     * bindForum take the follow state from the forum's favorite flag instead of the cache.
     */
    public boolean onBoarding, onBoardingSearch;
    /**
     * Set only by applyCardBorder. Together with onBoarding, it makes cover images get rounded
     * corners.
     */
    public boolean borderApplied = false;

    static {
        DEFAULT_VALUE = 0;
    }

    public boolean lightTheme;
    /**
     * Placeholder drawable passed to the avatar loader in bindForum.
     */
    public int iconRes;

    public ImageView forumIcon;
    public FollowButton followButton;
    public TextView nameView;
    public TextView urlView;
    public TextView descriptionView;
    public ImageView coverView;
    public ImageView closeIcon;
    /**
     * Looked up by forum id in bindForum when neither onboarding flag is set.
     */
    public ForumCache followChecker;

    public ForumCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_item_search_forum, this);
        forumIcon = findViewById(R.id.forum_icon);
        followButton = findViewById(R.id.follow_icon);
        nameView = findViewById(R.id.forum_name);
        urlView = findViewById(R.id.forum_url);
        descriptionView = findViewById(R.id.forum_description);
        coverView = findViewById(R.id.cover);
        closeIcon = findViewById(R.id.close_icon);
        // The close icon drawable is picked by device type.
        closeIcon.setImageResource(AppUtils.getValueByDeviceType(getContext(), R.drawable.tip_close, R.drawable.tip_close_dark));
        // isDarkMode is true for the light style (see SettingsUtil), so lightTheme is true outside
        // dark mode; every branch on it below follows that value.
        lightTheme = SettingsUtil.isDarkMode(context);
        iconRes = lightTheme ? R.drawable.melvodex_icon_gray : R.drawable.melvodex_icon_gray_dark;
        // On a ForumPage, the follow button's own background becomes the page's corner drawable.
        if (getContext() instanceof ForumPage) {
            Drawable drawable = ThemeColors.ThemeColorsHolder.INSTANCE.createCornerDrawable(((ForumPage) getContext()));
            followButton.setBackground(drawable);
        }
        descriptionView.setTextColor(AppUtils.getColorByDeviceType(
                getContext(),
                R.color.text_black_222222,
                R.color.all_white));
        setBackgroundColor(
                AppUtils.getColorByDeviceType(context,R.color.text_white, R.color.black_2nd_bg_dark_1c1c1f));
        // Every card shares the single ForumCache instance.
        followChecker = ForumCache.InstanceHolder.INSTANCE;
    }

    public FollowButton getFollowForumButton() {
        return followButton;
    }

    public void bindForum(MelvodexForum forum){
        // Resets the text colours first, because an earlier cover load on a reused card may have
        // turned them white. The name colour is then overridden just below.
        applyTextColors();
        forumIcon.setVisibility(View.VISIBLE);
        AppUtils.loadAvatarWithPlaceholder(forum.getName(), forum.getIconUrl(), forumIcon, iconRes);
        // Deleted or unpublished forums get a gray name. Otherwise the colour follows lightTheme.
        if (forum.isDeleted() || forum.isUnpublished()) {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_a0));
        } else {
            if (lightTheme) {
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_black_222222));
            } else {
                nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_white));
            }
        }
        // Runs once, just before the next draw, when the line count is known. It removes itself,
        // then sets the top margin to 0 for a two-line name and to 6dp otherwise. Returning true
        // lets that frame draw.
        nameView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (nameView.getViewTreeObserver().isAlive()) {
                    nameView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // The cast requires the name view's parent in the layout to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();

                if (nameView.getLineCount() == 2) {
                    layoutParams.topMargin = 0;
                } else {
                    layoutParams.topMargin = AppUtils.dpToPx(nameView.getContext(), 6f);
                }
                nameView.setLayoutParams(layoutParams);
                return true;
            }
        });
        nameView.setText(forum.getName());
        urlView.setText(forum.getShortUrl());
        // A non-empty description is shown. An empty one is INVISIBLE during onboarding, so the
        // card keeps its height, and GONE otherwise.
        if (!StringUtils.isEmptyString(forum.getDescription())) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(forum.getDescription());
        } else if (onBoarding) {
            descriptionView.setVisibility(View.INVISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        // The tag stores the current cover URL, using "" for null. If a reused card is rebound
        // from URL A to URL B, a late result for A no longer matches and is ignored by the
        // listener.
        setTag(forum.getHeaderImgUrl() != null ? forum.getHeaderImgUrl() : "");
        AppUtils.loadImageWithListener(forum.getHeaderImgUrl()!=null?forum.getHeaderImgUrl() : "", coverView, new ForumCardView.CoverImageListener(this));
        // The labels are reset on every bind, so a reused card does not keep labels set elsewhere.
        followButton.setDoneText("FOLLOWING");
        followButton.setInitText("FOLLOW");
        // Onboarding cards trust the forum's own favorite flag. Other cards tag the button with
        // the forum id and ask the cache whether that id is followed.
        if (onBoarding || onBoardingSearch) {
            followButton.setFollow(forum.isFavorite());
        } else {
            followButton.setTag(forum.getId());
            followButton.setFollow(followChecker.containsForum(forum.getId()));
        }
        // Deleted or unpublished forums show an offline look, applied after setFollow so its
        // refresh does not overwrite the icon, text and background.
        if (forum.isDeleted() || forum.isUnpublished()) {
            followButton.backgroundView.setBackground(ContextCompat.getDrawable(followButton.getContext(), R.drawable.offline_bg));
            followButton.icon.setImageResource(R.drawable.edittext_error_icon);
            followButton.text.setText("OFFLINE");
        }
    }

    /**
     * Restores the colours used without a cover image: name and description by device type, URL
     * gray. On bordered or onboarding cards it keeps the cover rounded at 6dp and, on API 23 or
     * later, clears the foreground that onResourceReady may have added.
     */
    public final void applyTextColors() {
        nameView.setTextColor(AppUtils.getColorByDeviceType(
                getContext(),
                R.color.text_black_222222,
                R.color.all_white));
        descriptionView.setTextColor(AppUtils.getColorByDeviceType(
                getContext(),
                R.color.text_black_222222,
                R.color.all_white));
        urlView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_gray_a8));
        if (onBoarding || borderApplied) {
            ((TKAvatarImageView) coverView).setCornerRadius(AppUtils.dpToPx(getContext(), 6f));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                coverView.setForeground(null);
            }
        }
    }

    public void setFollowingForUI(boolean isFollowingForui){
        // Changes only the button's look, not the cache. Its refresh also replaces any offline
        // look set by bindForum.
        followButton.setFollow(isFollowingForui);
    }


    /*** on boarding support ***/
    public void setOnBoarding(boolean b) {
        // Switching on sets a two-line description and the themed border. Passing false only
        // clears the flag and leaves the lines and background as they were.
        onBoarding = b;
        if (onBoarding) {
            descriptionView.setLines(2);
            if (lightTheme) {
                setBackgroundResource(R.drawable.ob_item_card_border);
            } else {
                setBackgroundResource(R.drawable.ob_item_card_border_dark);
            }
        }
    }

    public void setOnBoardingSearch(boolean b) {
        // Applies the border whatever b is.
        onBoardingSearch = b;
        applyCardBorder();
    }

    public void setOnClickListenerForCloseIcon(OnClickListener onClickListener) {
        closeIcon.setOnClickListener(onClickListener);
    }

    public void setOnClickListenerForFollowButton(OnClickListener onClickListener) {
        followButton.setOnClickListener(onClickListener);
    }

    public void applyCardBorder() {
        // Setting this flag also changes how later applyTextColors calls and cover loads round the
        // cover.
        borderApplied = true;
        if (lightTheme) {
            setBackgroundResource(R.drawable.ob_item_card_border);
        } else {
            setBackgroundResource(R.drawable.ob_item_card_border_dark);
        }
    }

    /**
     * Glide listener that restyles its card when a cover load finishes, but only if that cover is
     * still the card's current one.
     */
    public static class CoverImageListener implements RequestListener<Drawable> {

        /**
         * Held softly so a pending image load does not keep the card strongly reachable.
         */
        public SoftReference<ForumCardView> viewRef;

        public CoverImageListener(ForumCardView cardView) {
            viewRef = new SoftReference<>(cardView);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            ForumCardView view = viewRef.get();
            if (view != null) {
                // Acts only when the failed model's URL equals the card's tag; a failure for an
                // older URL is ignored.
                if (model instanceof ImageModel && ((ImageModel) model).imageUrl.equals(view.getTag())) {
                    //failed target is current image
                    view.applyTextColors();
                }
            }
            // Returning false lets Glide continue its normal handling of the failure on the
            // target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            ForumCardView view = viewRef.get();
            if (view != null) {
                if (model instanceof ImageModel && ((ImageModel) model).imageUrl.equals(view.getTag())) {
                    //downloaded target is current image
                    view.nameView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.all_white));
                    view.descriptionView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.all_white));
                    view.urlView.setTextColor(ContextCompat.getColor(view.getContext(), R.color.all_white));
                    view.closeIcon.setImageResource(R.drawable.tip_close_dark);
                    if (view.onBoarding || view.borderApplied) {
                        ((TKAvatarImageView) view.coverView).setCornerRadius(AppUtils.dpToPx(view.getContext(), 6f));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On API 23 or later, the rounded cover also gets the card foreground
                            // overlay, which applyTextColors removes again.
                            view.coverView.setForeground(view.getResources().getDrawable(R.drawable.forum_card_foreground, null));
                        }
                    }
                }
            }
            // Returning false lets Glide still set the loaded image on the target.
            return false;
        }
    }
}
