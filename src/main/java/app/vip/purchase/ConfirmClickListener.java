/*
 * Positive-button handler for the "already subscribed under another account" dialog. It dismisses
 * the dialog, then calls the helper's reportPurchase, which continues into the billing flow.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final VipPurchaseHelper helper;

    public ConfirmClickListener(VipPurchaseHelper vipPurchaseHelper) {
        this.helper = vipPurchaseHelper;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        VipPurchaseHelper vipPurchaseHelper = this.helper;
        dialogInterface.dismiss();
        vipPurchaseHelper.reportPurchase();
    }
}
