package app.media;

import androidx.media2.common.MediaItem;

/** Hands a media item and its two positions on to the adapter that queued it. */
public class MediaPostAction implements Runnable {
    private final BlogAdapter adapter;
    private final MediaItem item;
    private final int from;
    private final int to;

    public MediaPostAction(BlogAdapter adapter, MediaItem item, int from, int to) {
        this.adapter = adapter;
        this.item = item;
        this.from = from;
        this.to = to;
    }

    @Override
    public void run() {
        // The item and both positions go through unchanged, as from then to.
        adapter.onMediaItem(item, from, to);
    }
}
