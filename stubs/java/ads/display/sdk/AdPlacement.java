/* Stand-in for the Display.io ads SDK (com.brandio.ads / ads.display.sdk, refused by the registry): called members only; serves no ad. */
package ads.display.sdk;

/** A placement of the SDK, by id; it has no ad to show. */
public class AdPlacement {
    public final String id;

    public AdPlacement(String id) { this.id = id; }
}
