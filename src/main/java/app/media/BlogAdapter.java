package app.media;

import android.os.Handler;
import android.os.Looper;

import androidx.media2.common.MediaItem;

/** Runs queued media actions in order on the main thread. */
public class BlogAdapter {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void enqueue(Runnable action) {
        // Posts to the main looper, so actions run one at a time in posting order.
        handler.post(action);
    }

    /** Called on the main thread for each queued media item, with its two positions. */
    public void onMediaItem(MediaItem item, int from, int to) {
    }
}
