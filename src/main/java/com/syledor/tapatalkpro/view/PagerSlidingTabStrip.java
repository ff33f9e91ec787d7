/*
 * Builds one centered, padded text tab per page of the pager's adapter inside a single horizontal
 * LinearLayout, and keeps the scroll position in step with the pager. setViewPager has to come
 * before notifyDataSetChanged, which reads the pager's adapter; it registers a page-change
 * listener that records the current position and scrolls through the static scrollToChild. Each
 * tab's click selects its page, its touches go to a TabDoubleTapListener given the strip and the
 * tab's index, and each rebuild registers a TabStripLayoutListener on the view tree.
 * lastTabTouchTime and tabDoubleClickListener are neither read nor written in this class.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.animation.TabDoubleTapListener;
import app.animation.TabStripLayoutListener;
import app.forum.cache.AppUtils;

/**
 * A scrolling row of a ViewPager's page titles: a tap shows the page, a second tap within a
 * second is a double tap, and the row follows the pager as it scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    public LinearLayout tabsContainer;
    public ViewPager pager;
    public int currentPosition;
    public long lastTabTouchTime;
    public OnTabDoubleClickListener tabDoubleClickListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                // The offset is the fraction of the way to the next page times the current tab's
                // width: a tab at left 240 and 100 pixels wide, half scrolled, gives
                // scrollTo(290).
                scrollToChild(PagerSlidingTabStrip.this, position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Clearing first lets the method be called again after the adapter changes without
        // doubling the tabs.
        tabsContainer.removeAllViews();
        // 12dp, converted to pixels for this screen, pads all four sides of every tab.
        int padding = AppUtils.dpToPx(getContext(), 12.0F);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            // A final copy of the loop index, so each click listener keeps its own page number.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tab.setOnTouchListener(new TabDoubleTapListener(this, i));
            tabsContainer.addView(tab);
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
    }

    /** Scrolls the row so that the tab, moved on by offset pixels, stands at its left edge. */
    public static void scrollToChild(PagerSlidingTabStrip strip, int position, int offset) {
        // With no tabs built yet there is no child to read a left edge from, so the call does
        // nothing.
        if (strip.tabsContainer.getChildCount() == 0) return;
        strip.scrollTo(strip.tabsContainer.getChildAt(position).getLeft() + offset, 0);
    }

    public interface OnTabDoubleClickListener {
        void onTabDoubleClick(int position);
    }
}
