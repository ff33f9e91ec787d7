/*
 * Screen that shows three VIP offers with their prices, a discount label, a statement with links
 * and the user's avatar, and starts a store purchase when an offer is tapped. onCreate finds the
 * views, creates a PurchasePresenterImpl with this activity as its PurchaseView, attaches one
 * OfferClickListener per offer and then calls bindPricing, so the presenter can write back through
 * the set* callbacks. On a tap the listener turns its product type into a SKU with skuOf and asks
 * the presenter held in the presenter field to launch that purchase.
 */
package com.syledor.tapatalkpro.activity.vip.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.purchase.presenter.PurchasePresenterImpl;
import app.purchase.view.PurchasePresenter;
import app.purchase.view.PurchaseView;
import app.toolbar.BaseToolbarActivity;

import com.bumptech.glide.Glide;
import com.melvodex.iap.R;
import com.melvodex.iap.SkuId;
import com.melvodex.iap.VipProductType;

/**
 * The VIP purchase screen: the monthly, yearly and lifetime offers with their prices, the
 * subscription statement (with its restore link) and the user's avatar. A tap on an offer starts
 * the store's purchase flow for that SKU.
 */
public class VipPurchaseActivity extends BaseToolbarActivity implements PurchaseView {

    /** Where the screen was opened from. */
    public static final String EXTRA_POSITION = "position";

    /**
     * Set in onCreate before any listener is attached; OfferClickListener reads it from the
     * activity at each tap rather than keeping its own copy.
     */
    public PurchasePresenterImpl presenter;
    public Button monthlyView;
    public Button yearlyView;
    public Button lifetimeView;
    public TextView discountView;
    public TextView statementView;
    public ImageView avatarView;

    /**
     * Always opens VipPurchaseActivity itself, never a subclass, and passes source under
     * EXTRA_POSITION.
     */
    public static void start(Context context, String source) {
        Intent intent = new Intent(context, VipPurchaseActivity.class);
        intent.putExtra(EXTRA_POSITION, source);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context; an Activity caller keeps its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Passes an Activity, so start never adds the new-task flag on this path.
     */
    public static void startPurchase(Activity activity, String position) {
        start(activity, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout; findViewById gives null for a
        // missing one, and the setOnClickListener calls would then throw.
        setContentView(com.socialknowledge.earlyretirement.R.layout.vip_purchase_activity);
        setupToolbar(findViewById(com.socialknowledge.earlyretirement.R.id.toolbar));
        setTitle(com.socialknowledge.earlyretirement.R.string.vip_purchase_title);
        avatarView = findViewById(com.socialknowledge.earlyretirement.R.id.avatar);
        monthlyView = findViewById(com.socialknowledge.earlyretirement.R.id.vip_monthly);
        yearlyView = findViewById(com.socialknowledge.earlyretirement.R.id.vip_yearly);
        lifetimeView = findViewById(com.socialknowledge.earlyretirement.R.id.vip_lifetime);
        discountView = findViewById(com.socialknowledge.earlyretirement.R.id.vip_discount);
        statementView = findViewById(com.socialknowledge.earlyretirement.R.id.vip_statement);
        // The presenter is created only after all views are found, because its callbacks write
        // straight into them.
        presenter = new PurchasePresenterImpl(this);
        monthlyView.setOnClickListener(new OfferClickListener(this, VipProductType.MONTHLY));
        yearlyView.setOnClickListener(new OfferClickListener(this, VipProductType.YEARLY));
        lifetimeView.setOnClickListener(new OfferClickListener(this, VipProductType.LIFETIME));
        // Runs last, so any set* callback that bindPricing triggers finds its views and listeners
        // already in place.
        presenter.bindPricing();
    }

    /**
     * The SKU that an offer of the given type sells to this user: the same SKUs bindPricing shows.
     */
    public static SkuId skuOf(VipProductType type) {
        // A null type throws NullPointerException, since Java switches on an enum by calling
        // ordinal(). Any type other than YEARLY or LIFETIME takes the monthly branch. The session
        // is read at each call, so a MONTHLY tap gives MONTHLY_VIP_FOR_LIGHTHOUSE while the
        // session reports Lighthouse and MONTHLY_VIP_99_CENTS otherwise.
        switch (type) {
            case YEARLY:
                return SkuId.YEARLY_VIP_10_DOLLAR;
            case LIFETIME:
                return SkuId.LIFETIME_VIP_30_DOLLAR;
            default:
                return app.status.UserSession.getInstance().isLighthouse()
                        ? SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE : SkuId.MONTHLY_VIP_99_CENTS;
        }
    }

    @Override
    public BaseToolbarActivity getHostContext() {
        return this;
    }

    @Override
    public void setMonthlyPrice(String price, String description) {
        // Price and description go on two lines of the one button; for example "$0.99" and "per
        // month" become "$0.99\nper month".
        monthlyView.setText(price + "\n" + description);
    }

    @Override
    public void setYearlyPrice(String price, String description) {
        yearlyView.setText(price + "\n" + description);
    }

    @Override
    public void setLifetimePrice(String price, String description) {
        lifetimeView.setText(price + "\n" + description);
    }

    @Override
    public void setStatementText(Spanned text, LinkMovementMethod method) {
        // Without the movement method the clickable spans in the statement show as text but do not
        // react to taps.
        statementView.setText(text);
        statementView.setMovementMethod(method);
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        // A null or empty URL leaves the avatar view as it was. Glide ties the load to this
        // activity's lifecycle.
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Glide.with(this).load(avatarUrl).into(avatarView);
        }
    }

    @Override
    public void setDiscountLabel(String label) {
        discountView.setText(label);
    }

    /** Starts the purchase of the offer's SKU. */
    public static class OfferClickListener implements View.OnClickListener {
        /**
         * Holds the activity so that the presenter can be looked up at tap time.
         */
        public final VipPurchaseActivity activity;
        public final VipProductType type;

        public OfferClickListener(VipPurchaseActivity activity, VipProductType type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            PurchasePresenter presenter = activity.presenter;
            // skuOf picks the SKU when the button is tapped, not when the listener is built, so a
            // change in the session's Lighthouse state between the two still counts.
            presenter.launchPurchase(skuOf(type));
        }
    }
}
