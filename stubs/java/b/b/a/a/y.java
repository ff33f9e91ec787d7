/* Stand-in for Amazon Publisher Services (DTB) SDK, obfuscated as b.b.a.a (refused by the registry): called members only; bids for no ad. */
package b.b.a.a;

/** The SDK's shared settings, made once. */
public class y {
    public static y b_4;
}
