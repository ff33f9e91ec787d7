/*
 * Root type that the index, position, view-action and extra callbacks extend.
 */
package app.ui.callback;

public interface BaseCallback {
    // 回调的标记接口
}
