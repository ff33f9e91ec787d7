package app.handler;

import java.util.concurrent.locks.Lock;

/**
 * A node of a chain of posted runnables that share one lock. The node's wrapper is what gets
 * posted: it runs the node's runnable, then takes the node out of its chain.
 */
public class LinkedRunnable {

    public final Lock lock;
    public final Runnable runnable;
    public final Runnable wrapper;
    public LinkedRunnable next;
    public LinkedRunnable prev;

    public LinkedRunnable(Lock lock, Runnable runnable) {
        this.lock = lock;
        this.runnable = runnable;
        this.wrapper = new Runnable() {
            @Override
            public void run() {
                // The finally unlinks the node even when the runnable throws. A null runnable
                // still posts, and the wrapper then only unlinks.
                try {
                    if (LinkedRunnable.this.runnable != null) {
                        LinkedRunnable.this.runnable.run();
                    }
                } finally {
                    remove();
                }
            }
        };
    }

    /** Unlinks this node, joining its neighbours. */
    public void remove() {
        // Neighbours change under the shared lock, so unlinks from different threads don't
        // interleave.
        lock.lock();
        try {
            if (prev != null) {
                prev.next = next;
            }
            if (next != null) {
                next.prev = prev;
            }
            // With both links cleared, a second remove leaves the chain unchanged.
            prev = null;
            next = null;
        } finally {
            lock.unlock();
        }
    }
}
