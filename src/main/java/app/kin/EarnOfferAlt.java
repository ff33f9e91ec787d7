/*
 * A native Kin offer for the given id that always reports its type as EARN.
 */
package app.kin;

import com.kin.ecosystem.common.model.NativeOffer;

public class EarnOfferAlt extends NativeOffer {

    public EarnOfferAlt(final KinManager manager, final String offerId) {
        super(offerId);
    }

    @Override
    public OfferType getOfferType() {
        return OfferType.EARN;
    }
}
