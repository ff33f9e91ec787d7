/*
 * Base presenter for the purchase screen; subclasses decide how a chosen SKU purchase starts.
 */
package app.purchase.view

import app.mvp.presenter.BasePresenter
import com.melvodex.iap.SkuId

abstract class PurchasePresenter(view: PurchaseView) : BasePresenter<PurchaseView>(view) {
    abstract fun launchPurchase(skuId: SkuId)
}
