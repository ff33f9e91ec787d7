/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

import app.callback.AdCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A bid request: its sizes d, the slots by size g, the callback h and whether it was sent, k. */
public class k_2 {
    public static final String a = "DTBAdRequest";
    public final List<m_2> d = new ArrayList<>();
    public final Map<String, String> g = new HashMap<>();
    public AdCallback h;
    public boolean k;
}
