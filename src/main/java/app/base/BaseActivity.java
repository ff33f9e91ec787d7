package app.base;

/**
 * A screen that shows a wait while a forum call runs; onCancel ends the wait.
 */
public interface BaseActivity {
    /**
     * It takes no arguments, so it cannot tell a cancelled call from a finished one.
     */
    void onCancel();
}
