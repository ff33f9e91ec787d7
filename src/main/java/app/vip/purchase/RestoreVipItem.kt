package app.vip.purchase

import app.iap.IAPPurchase

/**
 * Allows to display restore purchases done
 */
data class RestoreVipItem(
  /**
   * The purchase to restore
   */
  @JvmField val purchase: IAPPurchase,
  /**
   * The description of the purchase
   */
  @JvmField val description: String
)
