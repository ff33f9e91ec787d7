/* Stand-in for the Display.io ads SDK (com.brandio.ads / ads.display.sdk, refused by the registry): called members only; serves no ad. */
package ads.display.sdk.container;

import android.content.Context;
import android.view.ViewGroup;
import ads.display.sdk.AdPlacement;

/** Shows a placement's ad in a list row. The placement has none, so the row stays empty. */
public class AdContainer {
    public final AdPlacement placement;
    public final String requestId;
    public final int position;

    public AdContainer(Context context, AdPlacement placement, String requestId, int position) {
        this.placement = placement;
        this.requestId = requestId;
        this.position = position;
    }

    public void attach(ViewGroup row, ViewGroup parent) {
        row.removeAllViews();
    }
}
