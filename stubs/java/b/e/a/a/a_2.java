/*
 * Stand-in for Badoo WeakHandler's chained runnable reference (obfuscated b.e.a.a.a_2; the registry
 * refuses the library): a link of the handler's list of posted runnables.
 */
package b.e.a.a;

import java.util.concurrent.locks.Lock;

public class a_2 {
    /** The next link. */
    public a_2 a;
    /** The previous link. */
    public a_2 b;
    /** The runnable that the handler posts for this link. */
    public final Runnable c;
    /** The lock that guards the list. */
    public final Lock d;

    public a_2(Lock lock, Runnable runnable) {
        this.d = lock;
        this.c = runnable;
    }
}
