package app.ui.callback;

// 标记用
public interface MarkerCallback {
}
