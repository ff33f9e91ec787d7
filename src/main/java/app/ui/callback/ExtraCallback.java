/*
 * Callback type with no methods of its own beyond the base callback.
 */
package app.ui.callback;

public interface ExtraCallback extends BaseCallback {
}
