/*
 * Routes a tap on the top bar's VIP button: users who are already VIP get no action, logged-in
 * non-guest users are tracked and sent to the purchase screen, and everyone else is sent to the
 * join flow instead.
 */
package app.account.entry;

import android.content.Intent;
import android.view.View;

import app.status.UserSession;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.vip.view.VipPurchaseActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import java.util.HashMap;

public final class VipPurchaseClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public VipPurchaseClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BaseToolbarActivity baseActivity = this.activity;
        if (!UserSession.getInstance().isVip()) {
            // Both conditions must hold; a guest, or a user who is not logged in, falls through to
            // the join screen tagged with data_from_purchase_activity.
            if (!UserSession.getInstance().isGuest() && UserSession.getInstance().isLoggedIn()) {
                // Two events are recorded before the purchase screen opens: the subscription start
                // and a purchase view event whose Position is TopNavBar.
                MelvodexTracker.getInstance().trackVipSubscriptionStart("TopNavBar");
                if (!"TopNavBar".equals("Unknown")) {
                    MelvodexTracker tracker = MelvodexTracker.getInstance();
                    HashMap map = new HashMap<>();
                    map.put("Position", "TopNavBar");
                    MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
                    tracker.logEventWithParams("VIP Subscription Purchase View", map);
                }
                baseActivity.startActivity(new Intent(baseActivity, VipPurchaseActivity.class));
            } else {
                ObJoinActivity.startJoin(baseActivity, "data_from_purchase_activity", null);
            }
        }
    }
}
