/*
 * Callback that receives a selected index as an int.
 */
package app.ui.callback;

public interface IndexListener extends BaseCallback {
    void onIndexSelected(int index);
}
