/*
 * Dialog button that dismisses the dialog and starts the monthly VIP purchase through
 * VipPurchaseHelper. The source "PurchaseView" becomes the helper's position, so the helper's
 * analytics events are logged.
 */
package app.vip.purchase;

import android.content.DialogInterface;

import com.melvodex.iap.SkuId;

public final class MonthlyVipClickListener implements DialogInterface.OnClickListener {

    public final VipPurchasePresenter presenter;

    public MonthlyVipClickListener(VipPurchasePresenter vipPurchasePresenter) {
        this.presenter = vipPurchasePresenter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        VipPurchasePresenter vipPurchasePresenter = this.presenter;
        dialogInterface.dismiss();
        VipPurchaseHelper.PurchaseBuilder builder = VipPurchaseHelper.builder(vipPurchasePresenter.activity, SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE);
        builder.source = "PurchaseView";
        builder.build().purchase();
    }
}
