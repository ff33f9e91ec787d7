/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

/** The load task of a bid request; there is no bidder, so no bid comes back and the callback is never told of one. */
public class b_2 implements Runnable {
    public final k_2 request;

    public b_2(k_2 request) { this.request = request; }

    @Override
    public void run() { c0.h(k_2.a, "No bid for " + request.g.keySet()); }
}
