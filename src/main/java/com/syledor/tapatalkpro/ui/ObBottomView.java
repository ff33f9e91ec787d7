/*
 * Provides a bottom bar for an onboarding pager, with back and next buttons that the constructor
 * tints through AppUtils and wires to click listeners. goBack moves the pager one page back. It
 * lowers position, logs a tracker event for the page being left, and finishes the activity once
 * position falls below 0. A listener must be set before goBack runs, and it must be an
 * InterestActivityListener, whose activity supplies the pager and hasSecondTags.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.forum.link.InterestActivityListener;
import app.onboarding.widget.BottomViewClickListener;
import app.onboarding.widget.ObNextClickListener;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.analytics.MelvodexTracker;

public class ObBottomView extends RelativeLayout{
    public ObBottomListener listener;
    /**
     * Index of the current pager page. goBack lowers it, and it reaches -1 when the first page is
     * left.
     */
    public int position;
    public TextView backButton;
    public TextView nextButton;
    public View layoutView;
    public Context context;

    public ObBottomView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ObBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        layoutView = LayoutInflater.from(context).inflate(R.layout.guidance_bottom_page, this);
        backButton = (TextView) layoutView.findViewById(R.id.tv_bottom_back);
        nextButton = (TextView) layoutView.findViewById(R.id.tv_bottom_next);
        AppUtils.applyTextColor(this.context, backButton);
        AppUtils.applyTextColor(this.context, nextButton);
        backButton.setOnClickListener(new BottomViewClickListener(this));
        nextButton.setOnClickListener(new ObNextClickListener(ObBottomView.this));
    }

    /**
     * Example without second tags, starting at 2: position becomes 1, no event matches, the pager
     * jumps to page 0, and position ends at 0. With second tags, the same start logs the forum
     * event and shows page 1.
     */
    public void goBack(){
        position -=1;
        // The cast fails if the listener is not an InterestActivityListener, and a null listener
        // throws at the first activity access.
        InterestActivityListener bottomListener = (InterestActivityListener) listener;
        // Reaching -1 means the first page was left, and the activity is finished just below.
        if (position == -1) {
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            tracker.logEventWithParam("ob_1st_category_click", "Type", "Back");
        }
        if (position == 0 && bottomListener.activity.hasSecondTags()) {
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            tracker.logEventWithParam("ob_2nd_category_click", "Type", "Back");
        }
        // With second tags the forum event is logged at position 1, and without them at position
        // 0.
        if (position == 1 && bottomListener.activity.hasSecondTags() || position == 0 && !bottomListener.activity.hasSecondTags()) {
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            tracker.logEventWithParam("ob_forum_click", "Type", "Back");
        }
        if (position < 0) {
            bottomListener.activity.finish();
        } else if (position == 1 && !bottomListener.activity.hasSecondTags()) {
            // without a second category page, step back one page further
            bottomListener.activity.viewPager.setCurrentItem(position - 1);
            // position is decremented a second time to match the extra step back.
            position--;
        } else {
            bottomListener.activity.viewPager.setCurrentItem(position);
        }
        // This runs on every path, including right after finish() is called.
        bottomListener.activity.setBottomBarVisible(true);
    }

    public void setListener(ObBottomListener listener) {
        this.listener = listener;
    }



    public interface ObBottomListener{
    }


}
