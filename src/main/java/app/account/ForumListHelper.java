/*
 * Loads all cached forums and reacts on the main thread by refreshing account data.
 * LoadForumsTask, a PriorityRunnable, copies ForumCache's forums into a new list and posts it as a
 * Message to a Handler. ForumsHandler, bound to the main looper, then starts an AccountSyncManager
 * refresh for the listening AccountEntryActivity.
 */
package app.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.ForumCache;
import app.util.PriorityRunnable;
import app.account.entry.AccountEntryUserInfoCallback;
import app.account.entry.ActivityBoundCallback;
import app.account.sync.AccountSyncManager;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.model.MelvodexForum;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint({"UseSparseArrays"})
public class ForumListHelper {
    
    public ForumListHelper(Context context) {
    }
    
    public static class LoadForumsTask extends PriorityRunnable {
        /**
         * Weak references let the helper and handler be collected while the task waits; if either
         * is gone when run starts, nothing is posted.
         */
        public WeakReference<ForumListHelper> owner;
        public WeakReference<Handler> handler;
        
        public LoadForumsTask(int priority, ForumListHelper owner, Handler handler) {
            super(priority);
            this.owner = new WeakReference(owner);
            this.handler = new WeakReference(handler);
        }
        
        @Override
        public void run() {
            if (this.owner != null && this.owner.get() != null && this.handler != null && this.handler.get() != null) {
                Handler handler = this.handler.get();
                ArrayList<MelvodexForum> forums = ForumCache.InstanceHolder.INSTANCE.getAllForums(MelvodexApp.instance);
                // A new list is sent, so the receiver does not share the cache's own list object.
                ArrayList<MelvodexForum> result = new ArrayList<MelvodexForum>();
                result.addAll(forums);
                Message m = handler.obtainMessage();
                m.obj = result;
                handler.sendMessage(m);
            }
        }
    }
    
    public interface Listener {
    }
    
    public static class ForumsHandler extends Handler {
        public Listener listener;
        
        public ForumsHandler(Listener listener) {
            // Bound to the main looper, so handleMessage runs on the main thread whichever thread
            // sent the message.
            super(Looper.getMainLooper());
            this.listener = listener;
        }
        
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            if (this.listener != null) {
                ArrayList<MelvodexForum> forums = (ArrayList<MelvodexForum>) m.obj;
    
                // The listener must be an ActivityBoundCallback; a refresh starts only while its
                // activity is not stopped and the callback is enabled.
                ActivityBoundCallback callback = (ActivityBoundCallback) this.listener;
                AccountEntryActivity activity = callback.activity;
    
                if (!activity.stopped && callback.enabled) {
                    AccountSyncManager manager = new AccountSyncManager(activity);
                    boolean shouldSync = activity.prefs.getBoolean("should_sync_local_account", false);
                    // The should_sync_local_account flag turns on verbose syncing once and is
                    // cleared right away, so later messages refresh quietly until something sets
                    // it again.
                    if (shouldSync) {
                        manager.verbose = true;
                        activity.prefs.edit().putBoolean("should_sync_local_account", false).apply();
                    }
                    manager.refresh(new AccountEntryUserInfoCallback(activity, shouldSync));
                }
            }
        }
    }
}
