/*
 * Runs a single put of one Volley request onto the cache dispatcher's field c. If the thread is
 * interrupted while waiting, the request is not added.
 */
package app.cache;

import com.mopub.volley.CacheDispatcher;
import com.mopub.volley.Request;

public class CacheEnqueueRunnable implements Runnable {
    public final CacheDispatcher cacheDispatcher;
    public final Request request;

    public CacheEnqueueRunnable(CacheDispatcher cacheDispatcher, Request request) {
        this.cacheDispatcher = cacheDispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // hands the request over to the dispatcher's blocking queue
            cacheDispatcher.c.put(request);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the thread can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
}
