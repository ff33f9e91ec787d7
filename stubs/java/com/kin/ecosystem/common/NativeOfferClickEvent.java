/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.common;

import com.kin.ecosystem.common.model.NativeOffer;

/** Tells that the user tapped a native offer in the marketplace. */
public class NativeOfferClickEvent {
    private final NativeOffer offer;

    public NativeOfferClickEvent(NativeOffer offer) { this.offer = offer; }

    public NativeOffer getNativeOffer() { return offer; }
}
