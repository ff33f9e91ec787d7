package app.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import billing.client.Purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.melvodex.iap.IAPError;
import com.melvodex.iap.IAPException;
import com.melvodex.iap.SkuId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VIP purchase as VipPurchaseHelper runs it: the owned purchases are restored first, then the
 * store's purchase flow is launched. No store stands behind the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Keeps whichever callback arrives; the other field stays null, so a test can tell a purchase
     * from an error.
     */
    static class Listener implements IAPPurchaseListener {
        IAPPurchase purchased;
        IAPException error;

        @Override
        public void onPurchased(IAPPurchase purchase) {
            purchased = purchase;
        }

        @Override
        public void onError(IAPException error) {
            this.error = error;
        }
    }

    @Test
    public void nothingIsRestoredAndThePurchaseIsNotMade() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Owned purchases are restored before the flow is launched, in the same order as the
        // purchase. With nothing added to the account, the list is empty.
        assertTrue(BillingManager.INSTANCE.queryPurchases(activity).toBlocking().single().isEmpty());

        Listener listener = new Listener();
        BillingManager.INSTANCE.launchPurchaseFlow(activity, SkuId.MONTHLY_VIP_99_CENTS, listener);
        assertNull(listener.purchased);
        // With no store behind the client, the flow ends in onError with DEVICE_NOT_SUPPORTED and
        // onPurchased is never called.
        assertEquals(IAPError.DEVICE_NOT_SUPPORTED, listener.error.getError());

        // A purchase that the account owns (the test's own) is restored with its SKU and payload.
        BillingClientImpl.addPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"vip_10dollars_per_year\",\"purchaseToken\":\"t1\",\"developerPayload\":\"p1\","
                        + "\"purchaseState\":1,\"acknowledged\":true}", "sig"));
        IAPPurchase owned = null;
        for (IAPPurchase p : BillingManager.INSTANCE.queryPurchases(activity).toBlocking().single()) {
            // Only entries reporting purchased count, and the last one wins. If none does, owned
            // stays null and the next assertion throws NullPointerException.
            if (p.getPurchased()) owned = p;
        }
        assertEquals(SkuId.YEARLY_VIP_10_DOLLAR, owned.skuId);
        assertEquals("p1", owned.payload);
        // Consumed, it is no longer the account's (nor any later test's).
        assertTrue(BillingManager.INSTANCE.consumePurchase(owned).toBlocking().single());
        // An empty list here shows the consume took the purchase off the account.
        assertTrue(BillingManager.INSTANCE.queryPurchases(activity).toBlocking().single().isEmpty());
    }
}
