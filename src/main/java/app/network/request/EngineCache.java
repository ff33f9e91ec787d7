/*
 * Hands out one TkHttpUtils per forum id from a process-wide instance, creating it on first
 * request; the synchronized lookup keeps concurrent callers from building two engines for one
 * forum.
 */
package app.network.request;

import android.content.Context;
import android.util.SparseArray;

import com.melvodex.base.model.MelvodexForum;

/**
 * Keeps one {@link TkHttpUtils} instance per forum id.
 */
public class EngineCache {

    /**
     * Lazily initialized holder of the shared instance.
     */
    public static class InstanceHolder {
        public static final EngineCache INSTANCE = new EngineCache();
    }

    public SparseArray<TkHttpUtils> engines = new SparseArray<>();

    public synchronized TkHttpUtils getEngine(Context context, MelvodexForum melvodexForum) {
        // The Context of the first call for a forum is the one its engine is built with.
        if (engines.get(melvodexForum.getId()) == null) {
            TkHttpUtils engine = new TkHttpUtils(context, melvodexForum);
            engines.append(melvodexForum.getId(), engine);
        }
        return engines.get(melvodexForum.getId());
    }
}
