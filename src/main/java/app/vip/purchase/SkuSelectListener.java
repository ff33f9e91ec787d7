package app.vip.purchase;

import android.content.DialogInterface;

import java.util.List;

/**
 * List-dialog item handler: which is the tapped item's index into items. That entry must be a
 * RestoreVipItem, and its purchase is handed to the presenter. The dialog is not dismissed here.
 */
public final class SkuSelectListener implements DialogInterface.OnClickListener {

    public final VipPurchasePresenter presenter;

    public final List items;

    public SkuSelectListener(VipPurchasePresenter vipPurchasePresenter, List list) {
        this.presenter = vipPurchasePresenter;
        this.items = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        VipPurchasePresenter vipPurchasePresenter = this.presenter;
        vipPurchasePresenter.purchase(((RestoreVipItem) this.items.get(which)).purchase);
    }
}
