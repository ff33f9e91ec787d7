/*
 * Dialog button that dismisses the dialog, then asks the presenter to show its empty-purchase tip.
 */
package app.vip.purchase;

import android.content.DialogInterface;

public final class ProceedClickListener implements DialogInterface.OnClickListener {

    public final VipPurchasePresenter presenter;

    public ProceedClickListener(VipPurchasePresenter vipPurchasePresenter) {
        this.presenter = vipPurchasePresenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        VipPurchasePresenter vipPurchasePresenter = this.presenter;
        dialogInterface.dismiss();
        vipPurchasePresenter.showEmptyPurchaseTip();
    }
}
