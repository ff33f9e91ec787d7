/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

/** The task that sets the SDK up before a bid; with no bidder there is nothing to set up. */
public final class g_2 {
    public static final Runnable a = new Runnable() {
        @Override public void run() { c0.a("DTB set up: no bidder in this build."); }
    };
}
