/*
 * Shows a floating action button and its attached label, unless the menu is already open.
 */
package app.animation;

import android.view.View;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionLabel;
import com.syledor.tapatalkpro.view.FloatingActionMenu;

public class FabLabRevealRunnable implements Runnable {

	public final boolean animate;
	public final FloatingActionMenu menu;
	public final FloatingActionButton button;

	public FabLabRevealRunnable(FloatingActionMenu menu, FloatingActionButton button, boolean animate) {
		this.menu = menu;
		this.button = button;
		this.animate = animate;
	}

	@Override
	public void run() {
		// The menu may have opened between posting and running this, and an open menu's items are
		// left alone.
		if (menu.opened) return;
		if (button != menu.menuButton) button.show(animate);
		FloatingActionLabel fabLabel = (FloatingActionLabel) button.getTag(R.id.fab_label);
		if (fabLabel != null && fabLabel.handleVisibilityChanges) {
			// A running hide animation is cancelled before the show animation starts, so it cannot
			// hide the label again.
			if (animate && fabLabel.showAnimation != null) {
				fabLabel.hideAnimation.cancel();
				fabLabel.startAnimation(fabLabel.showAnimation);
			}
			fabLabel.setVisibility(View.VISIBLE);
		}
	}
}
