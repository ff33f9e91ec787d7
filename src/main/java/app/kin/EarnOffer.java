/*
 * A native Kin offer with the given id whose type is always EARN.
 */
package app.kin;

import com.kin.ecosystem.common.model.NativeOffer;

public class EarnOffer extends NativeOffer {

    public EarnOffer(final KinManager manager, final String offerId) {
        super(offerId);
    }

    @Override
    public OfferType getOfferType() {
        return OfferType.EARN;
    }
}
