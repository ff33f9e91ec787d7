/*
 * Detects a double tap on a tab and reports it to the strip's double-click listener.
 */
package app.animation;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;

public class TabDoubleTapListener implements View.OnTouchListener {
	public final int tabIndex;
	public final PagerSlidingTabStrip strip;

	public TabDoubleTapListener(PagerSlidingTabStrip strip, int index) {
		tabIndex = index;
		this.strip = strip;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			long curTime = System.currentTimeMillis();
			// a second touch within one second counts as a double tap
			if (curTime - strip.lastTabTouchTime < 1000L) {
				if (strip.tabDoubleClickListener != null) strip.tabDoubleClickListener.onTabDoubleClick(tabIndex);
				// Resetting to 0 stops a third quick tap from firing again.
				strip.lastTabTouchTime = 0;
			} else strip.lastTabTouchTime = curTime;
		}
		return false;
	}
}
