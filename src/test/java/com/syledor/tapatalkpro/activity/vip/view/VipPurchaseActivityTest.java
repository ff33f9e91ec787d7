/*
 * Drives VipPurchaseActivity through four paths: a resubscribe link that opens it followed by a
 * purchase flow that is refused, a restore tap with nothing owned, a guest's tap that leads to
 * sign-up, and a store-reported purchase the vendor check does not accept. Signed-in tests first
 * call signIn, which posts the sign-in and saves the returned account in UserSession. Results that
 * arrive asynchronously are awaited by sleeping 20 ms and idling the main looper, up to 250 rounds
 * or about 5 seconds, until a toast or dialog appears.
 */
package com.syledor.tapatalkpro.activity.vip.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.forum.link.ForumLinkHelper;
import app.forum.nav.LinkResolver;
import app.model.RedirectBean;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.iap.BillingManager;
import app.iap.IAPPurchase;
import app.status.UserSession;

import billing.client.Purchase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.melvodex.iap.R;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandIns;

/** The VIP purchase screen opened from a resubscribe link, with no store behind the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Clears the session first, so the account saved at the end is the only one present.
     */
    private static void signIn(Activity activity) {
        UserSession.getInstance().getPrefs().edit().clear().commit();
        // The callback writes into a one-element array because an anonymous class can only capture
        // effectively final locals; answer[0] is read as soon as syncExecute returns.
        JSONObject[] answer = new JSONObject[1];
        // The password as the app sends it: AppUtils.md5Hex("demo123").
        new PostFormBuilder().url("https://sso.community.example/v2/signin").addParams("email", "demo@forumapp.example")
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()
                .syncExecute(OkHttpManager.getInstance(activity), new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response) {
                        answer[0] = (JSONObject) response;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
        UserSession.getInstance().saveAccount(ApiResponse.parse(answer[0]).data, true);
    }

    @Test
    public void theResubscribeLinkOpensTheOffersAndThePurchaseIsNotMade() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(host);
        // The link resolves on an Rx observable, taken synchronously with toBlocking().single(),
        // and its RedirectBean starts the purchase screen with EmailWinBack as EXTRA_POSITION.
        RedirectBean redirect = (RedirectBean) LinkResolver.resolve(host, "tapa://?location=app_resubscribe", null, true)
                .toBlocking().single();
        ForumLinkHelper.handleNotificationAction(host, redirect);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(VipPurchaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("EmailWinBack", opened.getStringExtra(VipPurchaseActivity.EXTRA_POSITION));

        VipPurchaseActivity screen = Robolectric.buildActivity(VipPurchaseActivity.class, opened).setup().get();
        // The stand-in knows no prices, so each offer shows its SKU's own price.
        assertEquals("$0.99\n" + screen.getString(R.string.vip_month_des), screen.monthlyView.getText().toString());
        assertEquals("$9.90\n" + screen.getString(R.string.bestValueForForumEnthusiasts), screen.yearlyView.getText().toString());
        assertEquals("$29.90\n" + screen.getString(R.string.yourCommitmentToOnlineForums), screen.lifetimeView.getText().toString());
        assertTrue(screen.statementView.getText().toString().contains("$9.90"));

        screen.monthlyView.performClick();
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in refuses the purchase flow: the screen says so and the user stays unpaid.
        assertEquals("device_not_supported", ShadowToast.getTextOfLatestToast());
        // The refused flow changes nothing: the user gets no VIP status and the screen stays open.
        assertFalse(UserSession.getInstance().isVip());
        assertFalse(screen.isFinishing());
    }

    /** A tap on the statement's restore link, with nothing owned, says there is nothing to restore. */
    @Test
    public void aRestoreWithNothingOwnedShowsTheEmptyPurchaseTip() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(host);
        VipPurchaseActivity screen = Robolectric.buildActivity(VipPurchaseActivity.class).setup().get();
        TextView statement = screen.statementView;
        // An exact 1080 px width and an unspecified height give the TextView a layout, which
        // getLayout needs below.
        statement.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        statement.layout(0, 0, 1080, statement.getMeasuredHeight());
        Spannable text = (Spannable) statement.getText();
        int offset = -1;
        // Finds where the link whose URL is RESTORE starts in the statement text.
        for (URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
            if ("RESTORE".equals(link.getURL())) offset = text.getSpanStart(link);
        }
        Layout layout = statement.getLayout();
        int line = layout.getLineForOffset(offset);
        // The touch point is the link's first character plus one pixel right and down, shifted by
        // the view's padding, so it falls inside the span on its line.
        float x = statement.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 1;
        float y = statement.getTotalPaddingTop() + layout.getLineTop(line) + 1;
        // A lone ACTION_UP is sent to the statement's movement method, which must report it
        // handled.
        assertTrue(statement.getMovementMethod().onTouchEvent(statement, text, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0)));
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog that follows carries the empty-purchase tip in its message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.vip_empty_purchase_tip), message.getText().toString());
    }

    /** A guest who taps an offer is sent to join first; the store is not asked. */
    @Test
    public void aGuestIsSentToJoinBeforeBuying() {
        // Clearing the session prefs leaves no signed-in user, so the screen treats the tap as a
        // guest's.
        UserSession.getInstance().getPrefs().edit().clear().commit();
        VipPurchaseActivity screen = Robolectric.buildActivity(VipPurchaseActivity.class).setup().get();
        screen.yearlyView.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        // Joining starts with the sign-up's first step, told where the user came from.
        assertEquals(ObInterestActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("data_from_purchase_activity", opened.getStringExtra("key_data_from"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A purchase that the store reports (the test's own) is still checked by the vendor, who refuses it. */
    @Test
    public void aStorePurchaseTheVendorRefusesLeavesTheUserUnpaid() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        signIn(host);
        // Adds a subscription purchase for the yearly product to the billing client's test list,
        // so the store reports it as owned.
        BillingClientImpl.addPurchaseForTest(BillingClient.SkuType.SUBS, new Purchase(
                "{\"productId\":\"vip_10dollars_per_year\",\"purchaseToken\":\"t2\",\"purchaseState\":1,\"acknowledged\":true}", "sig"));
        VipPurchaseActivity screen = Robolectric.buildActivity(VipPurchaseActivity.class).setup().get();
        // The finally block consumes every purchase the billing manager reports, so the added
        // purchase is gone even when an assertion fails.
        try {
            screen.yearlyView.performClick();
            for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The vendor answers, but not validate_success: the screen shows its "hangs on" notice.
            assertEquals(screen.getString(R.string.vip_server_hangs_on), ShadowToast.getTextOfLatestToast());
            assertFalse(UserSession.getInstance().isVip());
            assertFalse(screen.isFinishing());
        } finally {
            for (IAPPurchase owned : BillingManager.INSTANCE.queryPurchases(screen).toBlocking().single()) {
                BillingManager.INSTANCE.consumePurchase(owned).toBlocking().single();
            }
        }
    }
}
