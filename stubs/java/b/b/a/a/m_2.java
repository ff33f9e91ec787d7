/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

import com.amazon.device.ads.AdType;

/** An ad size of a bid request: width a, height b_4, slot id d. */
public class m_2 {
    public final int a;
    public final int b_4;
    public final AdType c;
    public final String d;

    public m_2(int width, int height, AdType type, String slotUuid, Object pubSettings) {
        a = width;
        b_4 = height;
        c = type;
        d = slotUuid;
    }
}
