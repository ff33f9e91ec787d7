/*
 * Once the first layout is done, scrolls the tab strip to the pager's current page with no offset.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;

public class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final PagerSlidingTabStrip strip;

	public TabStripLayoutListener(PagerSlidingTabStrip strip) {
		this.strip = strip;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// Removed first, so later layout passes do not scroll the strip again.
		strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		strip.currentPosition = strip.pager.getCurrentItem();
		PagerSlidingTabStrip.scrollToChild(strip, strip.currentPosition, 0);
	}
}
