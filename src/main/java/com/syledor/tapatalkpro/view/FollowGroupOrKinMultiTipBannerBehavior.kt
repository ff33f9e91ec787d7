/*
 * A CoordinatorLayout behavior that slides a bottom view out of sight while the user scrolls a
 * RecyclerView's content forward and slides it back when they scroll the other way.
 * layoutDependsOn finds the card and shadow inside the bottom view and caches them, and
 * onNestedPreScroll uses their combined height as the slide distance. onStartNestedScroll admits
 * only vertical touch scrolls while enabled is true. Each animation is built once and reused, so
 * the distance is fixed by the heights measured on first use.
 */
package com.syledor.tapatalkpro.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.TranslateAnimation
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.animation.HideCardAnimationListener
import app.animation.ShowCardAnimationListener
import com.syledor.tapatalkpro.activity.R
import com.melvodex.base.view.ForumCardView
import kotlin.math.abs

class FollowGroupOrKinMultiTipBannerBehavior(context: Context, attributeSet: AttributeSet) :
    CoordinatorLayout.Behavior<View>(context, attributeSet) {

    /**
     * Starts false, so nothing reacts to scrolling until the owner sets it to true.
     */
    @JvmField
    var enabled = false

    var cardView: ForumCardView? = null
    var shadowView: View? = null

    var showAnimation: TranslateAnimation? = null
    var hideAnimation: TranslateAnimation? = null
    /**
     * Scroll steps up to this many pixels are ignored. With a value of 10, a dy of 8 does nothing
     * and a dy of 12 triggers a slide.
     */
    var minScrollDistance = context.resources.getDimensionPixelOffset(R.dimen.minimum_scroll_distance)

    /**
     * The card and shadow are looked up only on the child whose id is bottom_view, and only once.
     * onNestedPreScroll skips all work while either of them is still null.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (R.id.bottom_view == child.id) {
            if (shadowView == null) {
                shadowView = child.findViewById(R.id.top_shadow)
            }
            if (cardView == null) {
                cardView = child.findViewById(R.id.follow_forum_card_view)
            }
        }
        return dependency is RecyclerView
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        // Only touch-driven steps count, so fling momentum (non-touch scrolls) never moves the
        // view. The consumed array is left untouched, so the list still receives the whole scroll.
        if (type == ViewCompat.TYPE_TOUCH && abs(dy) > minScrollDistance) {
            if (dy > 0) {
                // Positive dy (content scrolled forward) slides the view down, unless the card is
                // already GONE.
                if (cardView != null && View.GONE != cardView!!.visibility && shadowView != null) {
                    if (showAnimation == null) {
                        showAnimation = TranslateAnimation(
                            0f,
                            0f,
                            0f,
                            cardView!!.height + shadowView!!.height.toFloat()
                        )
                        showAnimation?.duration = 300
                        // The listener receives the shadow, the card and the child so it can act
                        // on them once the slide ends.
                        showAnimation?.setAnimationListener(HideCardAnimationListener(shadowView!!, cardView!!, child))
                    }
                    child.startAnimation(showAnimation!!)
                }
            } else {
                // Negative dy slides the view back up from the same offset to 0, but only while
                // the card is not VISIBLE.
                if (cardView != null && View.VISIBLE != cardView!!.visibility && shadowView != null) {
                    if (hideAnimation == null) {
                        hideAnimation = TranslateAnimation(
                            0f,
                            0f,
                            cardView!!.height + shadowView!!.height.toFloat(),
                            0f
                        )
                        hideAnimation?.duration = 300
                        // The listener receives the child, the shadow and the card, in that order,
                        // to restore them when the slide finishes.
                        hideAnimation?.setAnimationListener(ShowCardAnimationListener(child, shadowView!!, cardView!!))
                    }
                    child.startAnimation(hideAnimation!!)
                }
            }
        }
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Nested pre-scroll events only reach this behavior when this returns true, so
        // onNestedPreScroll does nothing until enabled is set.
        return type == ViewCompat.TYPE_TOUCH && ViewCompat.SCROLL_AXIS_VERTICAL == axes && enabled
    }
}
