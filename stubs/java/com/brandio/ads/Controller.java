/* Stand-in for the Display.io ads SDK (com.brandio.ads / ads.display.sdk, refused by the registry): called members only; serves no ad. */
package com.brandio.ads;

import ads.display.sdk.AdPlacement;
import java.util.HashMap;
import java.util.Map;

/** The SDK's entry: it hands out the placement of an id. No placement holds an ad. */
public final class Controller {
    private static final Controller INSTANCE = new Controller();
    private final Map<String, AdPlacement> placements = new HashMap<>();

    public static Controller getInstance() { return INSTANCE; }

    public synchronized Object getPlacement(String placementId) {
        AdPlacement p = placements.get(placementId);
        if (p == null) {
            p = new AdPlacement(placementId);
            placements.put(placementId, p);
        }
        return p;
    }
}
