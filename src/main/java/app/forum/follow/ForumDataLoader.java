/*
 * Reads and writes lists in CacheManager through prioritised runnables and returns loaded lists
 * through a Handler. ForumLoadTask gets the list stored under a key and posts it as a Message to
 * the loader's LoadHandler. LoadHandler then fills the NotificationFragment reached through
 * loadListener. SaveForumTask stores a list under a key. The tasks and the handler hold the loader
 * weakly and do nothing once it has been collected.
 */
package app.forum.follow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.cache.dir.CacheManager;
import app.notification.NotificationFragment;
import app.notification.OwnerListenerAdapter;
import app.util.PriorityRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ForumDataLoader {
    /**
     * Taken from getApplicationContext, so a task that outlives its screen holds no Activity
     * through the loader.
     */
    public Context appContext;
    public LoadHandler handler;
    public LoadListener loadListener;

    public static class SaveForumTask extends PriorityRunnable {
        public WeakReference<ForumDataLoader> ownerRef;
        public ArrayList items;
        public String key;

        public SaveForumTask(int type, String key, ArrayList items, ForumDataLoader owner) {
            super(type);
            ownerRef = new WeakReference<>(owner);
            this.key = key;
            this.items = items;
        }

        @Override
        public void run() {
            super.run();
            if (ownerRef == null || ownerRef.get() == null)
                return;
            CacheManager.getInstance(ownerRef.get().appContext).put(key, items, -1);
        }
    }

    public static class ForumLoadTask extends PriorityRunnable {
        public WeakReference<ForumDataLoader> ownerRef;
        public String key;

        public ForumLoadTask(int type, String key, ForumDataLoader owner) {
            super(type);
            ownerRef = new WeakReference<>(owner);
            this.key = key;
        }

        @Override
        public void run() {
            super.run();
            if (ownerRef == null || ownerRef.get() == null)
                return;
            // Null when nothing is stored under the key; the message is sent anyway and the
            // handler ignores it.
            ArrayList items = (ArrayList) CacheManager.getInstance(ownerRef.get().appContext).get(key);
            Message msg = ownerRef.get().handler.obtainMessage();
            msg.obj = items;
            ownerRef.get().handler.sendMessage(msg);
        }
    }

    public static class LoadHandler extends Handler {
        public WeakReference<ForumDataLoader> owner;

        /**
         * The no-argument Handler constructor binds to the current thread's Looper, so the loader
         * must be built on a thread that has one, and handleMessage runs there.
         */
        public LoadHandler(ForumDataLoader loader) {
            owner = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner == null || owner.get() == null)
                return;
            LoadListener listener = owner.get().loadListener;
            List items = (List) msg.obj;
            // loadListener must be an OwnerListenerAdapter whose owner is set, or the cast or
            // requireNonNull throws.
            NotificationFragment fragment = ((OwnerListenerAdapter) listener).owner;
            Objects.requireNonNull(fragment);
            // Show the cached items in the fragment's list
            if (items != null && items.size() > 0) {
                fragment.hasCachedData = true;
                // Clearing first makes the cache replace the shown items instead of adding to
                // them.
                fragment.adapter.getItems().clear();
                fragment.adapter.getItems().addAll(items);
                fragment.adapter.notifyDataSetChanged();
                fragment.onCacheLoaded();
            }
        }
    }

    public interface LoadListener {
    }

    public ForumDataLoader(Context context) {
        appContext = context.getApplicationContext();
        handler = new LoadHandler(this);
    }
}
