/*
 * Marks the menu as opened once the opening is done and tells any toggle listener, passing true.
 */
package app.animation;

import com.syledor.tapatalkpro.view.FloatingActionMenu;

public class FabMenuOpenRunnable implements Runnable {
	public final FloatingActionMenu menu;

	public FabMenuOpenRunnable(FloatingActionMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		menu.opened = true;
		if (menu.toggleListener != null) menu.toggleListener.onMenuToggle(true);
	}
}
