/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

/** The task the SDK queues on its thread (i0) when a bid starts: with no bids kept, nothing to refresh. */
public final class g_2 implements Runnable {
    public static final g_2 a = new g_2();

    @Override
    public void run() {
    }
}
