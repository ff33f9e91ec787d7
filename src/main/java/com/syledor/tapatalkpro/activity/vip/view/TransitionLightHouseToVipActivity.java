package com.syledor.tapatalkpro.activity.vip.view;

/**
 * The VIP purchase screen as a user of the Lighthouse (pro) edition sees it when moving to VIP:
 * the same offers; where a restore finds no purchase, VipPurchasePresenter offers the Lighthouse
 * monthly SKU on this screen instead of the empty-purchase notice.
 */
public class TransitionLightHouseToVipActivity extends VipPurchaseActivity {
}
