/*
 * Implements ViewCallback only by holding the KinTaskDialog it was built with, and adds no methods
 * of its own.
 */
package app.ui;

public final class ViewCallbackHolder
		implements ViewCallback {
	public final KinTaskDialog target;

	public ViewCallbackHolder(KinTaskDialog kinTaskDialog) {
		this.target = kinTaskDialog;
	}
}
