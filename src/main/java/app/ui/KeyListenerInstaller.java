/*
 * Runnable that, when run, installs a KinBackKeyListener wrapping the same KinTaskDialog as that
 * dialog's key listener.
 */
package app.ui;

public final class KeyListenerInstaller implements Runnable {
	public final KinTaskDialog dialog;

	public KeyListenerInstaller(KinTaskDialog view) {
		this.dialog = view;
	}

	@Override
	public final void run() {
		KinTaskDialog view = this.dialog;
		view.setOnKeyListener(new KinBackKeyListener(view));
	}

}
