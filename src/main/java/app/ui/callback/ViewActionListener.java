/*
 * Callback that reports an action code, the view concerned and its position.
 */
package app.ui.callback;

import android.view.View;

// actionType: 操作类型
public interface ViewActionListener extends BaseCallback {
    void onViewAction(int actionType, View view, int position);
}
