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

    /** Told whether the sync changed the forum account's user name. */
    public interface ForumSyncListener {
        void onSyncResult(boolean userNameChanged, MelvodexForum forum);
    }
}
