/*
 * OK button of the pending-payment dialog shown by VipPurchaseHelper; it only dismisses the
 * dialog, through one shared INSTANCE.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class PendingPaymentOkListener implements DialogInterface.OnClickListener {

    public static final PendingPaymentOkListener INSTANCE = new PendingPaymentOkListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
