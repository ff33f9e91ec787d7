package app.account.sync;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

/**
 * Bundles the forum to sync with the listener that receives the result.
 */
public class ForumSyncTask {
    public Context context;
    public MelvodexForum forum;
    public ForumSyncListener listener;

    public ForumSyncTask(Context context) {
        this.context = context;
    }

    /**
     * Declares no methods; callers cast it to ForumSyncHandler.
     */
    public interface ForumSyncListener {
    }
}
