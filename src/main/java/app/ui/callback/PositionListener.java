/*
 * Callback that receives a changed position as an int.
 */
package app.ui.callback;

public interface PositionListener extends BaseCallback {
    void onPositionChanged(int position);
}
