package app.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that posts the runnables of a LinkedRunnable chain; on the main thread unless
 * given another looper.
 */
public class DelayHandler extends Handler {

    public DelayHandler() {
        // Main looper, so posted runnables run on the UI thread.
        super(Looper.getMainLooper());
    }

    public DelayHandler(Looper looper) {
        super(looper);
    }
}
