/*
 * Keeps two RecyclerView pools for nested card lists, plus one process-wide instance of itself in
 * SharedPoolHolder. forumPool is handed out as is. getRecycledViewPool resets and re-caps
 * defaultPool whenever the requested forum id differs from the last one, so views cached for one
 * forum are dropped before another forum uses the pool.
 */
package app.feed.card2;

import androidx.recyclerview.widget.RecyclerView;

public class RecycledViewPoolHolder {
    public RecyclerView.RecycledViewPool forumPool = new RecyclerView.RecycledViewPool();
    public RecyclerView.RecycledViewPool defaultPool = new RecyclerView.RecycledViewPool();
    public int forumId;

    /**
     * forumId starts at 0, so a first call with 0 returns the pool without clearing or capping it;
     * a later call with 7 clears it, sets the caps and stores 7.
     */
    public RecyclerView.RecycledViewPool getRecycledViewPool(int newForumId) {
        if (forumId != newForumId) {
            defaultPool.clear();

            // cap the cached views per card view type
            defaultPool.setMaxRecycledViews(16777479, 2);
            defaultPool.setMaxRecycledViews(16777475, 2);

            defaultPool.setMaxRecycledViews(16777217, 5);
            defaultPool.setMaxRecycledViews(16777218, 5);
            defaultPool.setMaxRecycledViews(16777221, 5);
            defaultPool.setMaxRecycledViews(16777222, 5);
            defaultPool.setMaxRecycledViews(16777223, 5);
            defaultPool.setMaxRecycledViews(16777231, 5);

            forumId = newForumId;
        }
        return defaultPool;
    }

    public static class SharedPoolHolder {
        public static final RecycledViewPoolHolder INSTANCE = new RecycledViewPoolHolder();
    }
}
