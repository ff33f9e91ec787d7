/*
 * Finishes the join flow after sign-in. On failure, it only closes the activity's progress dialog.
 * On success, it rebuilds the shared ObLoginCache.selectedForums list from the stored forum
 * string, and submits follow subscriptions if that list is not empty. It then follows the stored
 * forums and starts an AccountSyncManager refresh over every cached forum. The refresh is handed a
 * ForumSyncCallback, whose onAccountsLoaded completes onboarding, so success here does not finish
 * the flow by itself.
 */
package app.onboarding2;

import app.forum.follow.ActivityUtils;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Objects;

import app.account.signin.AccountSignInHelper;
import app.account.sync.AccountSyncManager;
import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.link.ObLoginCache;
import app.forum.link.ObLoginHelper;
import app.network.request.ApiResponse;

/**
 * Finishes the join flow after sign-in: on success reloads the cached forums and
 * refreshes the account data, on failure dismisses the progress dialog.
 */
class JoinSuccessListener implements AccountSignInHelper.SignInCallback {

    private final EmailLoginFragment host;

    JoinSuccessListener(EmailLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean success, ApiResponse response) {
        if (!success) {
            // The dialog is dismissed only if it exists and is showing, and any exception from
            // dismiss is swallowed.
            if (host.activity.progressDialog3 != null && host.activity.progressDialog3.isShowing()) {
                try {
                    host.activity.progressDialog3.dismiss();
                } catch (Exception ignore) {
                }
            }
            return;
        }
        // The "handle" preference defaults to "". Its value only decides whether the activity is
        // checked for null, which throws a NullPointerException when the activity is null.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.activity);
        prefs.edit();
        String handle = "";
        handle = prefs.getString("handle", handle);

        if (!handle.equalsIgnoreCase("melvodexId")) {
            Objects.requireNonNull(host.activity);
        }

        // Reload the cached forum list
        ArrayList<MelvodexForum> forums = ObLoginCache.selectedForums;
        // The shared list is created when absent, so that clear and add below cannot fail on null.
        if (ObLoginCache.selectedForums == null) {
            ObLoginCache.selectedForums = new ArrayList();
        }
        ObLoginCache.selectedForums.clear();

        // When the stored string has no content, forums is the cleared shared list and therefore
        // empty.
        String melvodexIdForums = ForumCookieStore.readRaw(host.activity);
        if (!ForumCookieStore.hasContent(melvodexIdForums)) {
            forums = ObLoginCache.selectedForums;
        } else {
            Object obj = ForumCookieStore.deserialize(melvodexIdForums);
            // Only an ArrayList is accepted, and elements that are not MelvodexForum are dropped;
            // anything else leaves the cache empty.
            if (obj != null && (obj instanceof ArrayList)) {
                ArrayList<?> temp = (ArrayList<?>) obj;
                for (Object object : temp) {
                    if (object instanceof MelvodexForum) {
                        ObLoginCache.selectedForums.add((MelvodexForum) object);
                    }
                }
                // The shared cache is copied, so forums keeps this snapshot even if the shared
                // list changes later.
                forums = new ArrayList<>(ObLoginCache.selectedForums);
            } else {
                forums = ObLoginCache.selectedForums;
            }
        }

        // Follow subscriptions are submitted only when at least one forum was restored.
        if (forums.size() > 0) {
            ObLoginHelper.submitFollowSubscriptions(host.activity);
        }

        // Both branches only fetch the tracker and require it to be non-null; no event is logged
        // here.
        if (forums.size() > 0) {
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            Objects.requireNonNull(tracker);
            type.ordinal();
        } else {
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            Objects.requireNonNull(tracker);
            type.ordinal();
        }

        ObLoginHelper.followStoredForums(host.activity);
        // The sync manager is given every cached forum in serialized form before refresh is
        // called. ForumSyncCallback then finishes onboarding when the accounts arrive.
        AccountSyncManager accountSyncManager = new AccountSyncManager(host.activity);
        accountSyncManager.encodedForums = ActivityUtils.serializeForums(
                ForumCache.InstanceHolder.INSTANCE.getAllForums(host.activity));
        accountSyncManager.refresh(new ForumSyncCallback(host));
    }
}
