/*
 * Handles the results of an account sync for the account entry screen. The sync manager calls
 * shouldStop, onAccountsLoaded and onProfileLoaded, and each reads or writes public fields on the
 * stored activity. The activity flags stopped, accountsLoaded, msgTabUpdated and
 * pendingProfileConfirm act as shared state. After the profile loads, it may prompt for a rating
 * or a guest sign-up, both gated by counters and timestamps in the default SharedPreferences.
 */
package app.account.entry;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.account.sync.AccountSyncManager;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.forum.ui.ActivityContext;
import app.forum.ui.RateUsDismissListener;
import app.forum.ui.RateUsNegativeListener;
import app.forum.ui.RateUsPositiveListener;
import app.model.OrderedItem;
import app.model.UserProfilePrefs;
import app.network.request.ApiResponse;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountEntryUserInfoCallback extends AccountSyncManager.AccountSyncCallback {

    /**
     * Screen whose public fields and fragments every callback here reads and changes.
     */
    public final AccountEntryActivity activity;

    /**
     * Forwarded to ForumHelper.sendAuGetInfoResult only when the sync produced a response or
     * accounts; otherwise false is sent instead.
     */
    public final boolean confirmFlag;

    public AccountEntryUserInfoCallback(AccountEntryActivity activity, boolean confirmFlag) {
        this.activity = activity;
        this.confirmFlag = confirmFlag;
    }

    /**
     * Shows the login-failure toast, calls the activity's L0, and returns true.
     */
    @Override
    public boolean shouldStop() {
        ToastUtils.showToastSafe(activity, activity.getString(R.string.retry_tapatalkid_login_failure));
        activity.L0();
        return true;
    }

    @Override
    public void onAuInfoLoaded(ApiResponse response, JSONObject jsonObject) {

    }

    @Override
    public void onAccountsLoaded(ApiResponse response, ArrayList<OrderedItem> orderedItems) {
        // An early return leaves accountsLoaded unset, so a stopped activity is not marked as
        // loaded.
        if (activity.stopped)
            return;

        activity.accountsLoaded = true;
        // For example, a null response with an empty list sends false, while a non-null response
        // with no accounts still sends confirmFlag.
        if (response != null || !AppUtils.isEmpty(orderedItems)) {
            ForumHelper.sendAuGetInfoResult(confirmFlag);
        } else {
            ForumHelper.sendAuGetInfoResult(false);
        }

        // The flag makes the message-tab update post once per activity instance, however many
        // times accounts load.
        if (!activity.msgTabUpdated) {
            activity.msgTabUpdated = true;
            StringHelper.postMessage("com.syledor.tapatalkpro.activity|update_msg_tab_after_auinfo");
        }
    }

    @Override
    public void onProfileLoaded(ApiResponse response, JSONObject jsonObject) {

        if (activity.profileFragment != null) {
            activity.profileFragment.buildItems();
        }

        activity.userSession = UserSession.getInstance();
        // The returned instance is discarded; the prefs are then read through Holder.INSTANCE,
        // whose context supplies the default SharedPreferences below.
        UserProfilePrefs.getInstance(activity);
        UserProfilePrefs prefs = UserProfilePrefs.Holder.INSTANCE;

        // the key only exists once the user was asked to confirm the profile
        if (activity.userSession.isRegistered()
                && PreferenceManager.getDefaultSharedPreferences(prefs.context).contains("melvodex_has_confirmed_user_info")
                && !PreferenceManager.getDefaultSharedPreferences(prefs.context).getBoolean("melvodex_has_confirmed_user_info", false)
                && !activity.stopped && activity.pendingProfileConfirm) {
            // Cleared only for a registered user whose confirmation key exists and holds false,
            // and only while the activity is not stopped.
            activity.pendingProfileConfirm = false;
        }

        // The rating prompt, the join prompt and the confirm_profile_info post are all skipped
        // while the activity is finishing.
        if (!activity.isFinishing()) {
            ActivityContext context = new ActivityContext(activity);

            // ask for a rating after 30 launches, only for users with at least two forums
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.activity);
            boolean countReached = false;
            // While rateus_need_show is true or absent, every profile load adds one to the stored
            // count. A stored 29 becomes 30 and reaches the threshold; after that, the check stays
            // true on each later load.
            if (defaultSharedPreferences.getBoolean("rateus_need_show", true)) {
                int useCount = defaultSharedPreferences.getInt("rateus_usetapatalkcount", 0) + 1;
                defaultSharedPreferences.edit().putInt("rateus_usetapatalkcount", useCount).apply();
                countReached = useCount >= 30;
            }
            boolean showRateUs = false;
            // The dialog needs all three conditions: the count is reached, the user is logged in,
            // and there are two or more forums.
            if (countReached && UserSession.getInstance().isLoggedIn()) {
                context.settings.getAllForums(context.activity);
                showRateUs = context.settings.getAllForums(context.activity).size() >= 2;
            }
            if (showRateUs) {
                MelvodexTracker tracker = MelvodexTracker.getInstance();
                MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
                tracker.logEvent2("Viewed Rate_Us");
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context.activity);
                builder.setTitle(context.activity.getString(R.string.rate_us_title));
                builder.setMessage(context.activity.getString(R.string.rateus_reviewmessage));
                builder.setPositiveButton(context.activity.getString(R.string.yes), new RateUsPositiveListener(context));
                builder.setNegativeButton(context.activity.getString(R.string.later), new RateUsNegativeListener(context));
                builder.setNeutralButton(context.activity.getString(R.string.donnot_ask_me_again), new RateUsDismissListener(context));
                Dialog dialog = builder.create();
                dialog.show();
                // Taps outside the dialog do not close it, so one of the three buttons must be
                // chosen.
                dialog.setCanceledOnTouchOutside(false);
            }

            // offer guests to join at most once every 30 days
            AccountEntryActivity activity1 = activity;
            boolean b = UserSession.getInstance().isGuest();
            if (b) {
                long lastTime = PreferenceManager.getDefaultSharedPreferences(activity1).getLong("register_ttid_times", 0L);
                // On the first guest visit, the key is written through StringHelper.putCurrentTime
                // and no join screen opens.
                if (lastTime == 0) {
                    StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(activity1).edit(), "register_ttid_times");
                    b = false;
                } else {
                    // 1000L * 60 * 60 * 24 * 30 = 2,592,000,000 ms. The long literal keeps the
                    // product from overflowing int.
                    if (System.currentTimeMillis() - lastTime > 1000L * 60 * 60 * 24 * 30) {
                        b = true;
                    } else {
                        b = false;
                    }
                }
            }
            if (b) {
                // Resetting the timestamp before starting the join screen restarts the 30-day
                // wait.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putLong("register_ttid_times", System.currentTimeMillis());
                editor.apply();
                ObJoinActivity.startJoin(activity, "data_from_30_days", null);
            }
            // Posted on every load that gets past the isFinishing check, whether or not a prompt
            // was shown.
            AppUtils.postAction("com.syledor.tapatalkpro.activity|confirm_profile_info");
        }
    }
}
