/*
 * Holds the state shared by the ad-ID and location flow. fetchAdId starts AdIdFetchTask, which
 * sets adId and connects apiClient. LocationConnectionCallbacks then stores lastLocation and calls
 * reportAdId.
 */
package app.forum.tasks;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.syledor.tapatalkpro.MelvodexApp;

import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.StringUtils;

public class LocationAdTracker {
    public Context context;
    public String adId = null;
    public GoogleApiClient apiClient;
    public Location lastLocation = null;

    public LocationAdTracker(Context context) {
        this.context = context;
    }

    public void fetchAdId() {
        new AdIdFetchTask(this).execute();
    }

    /**
     * Sends nothing when adId is null, or when ActivityUtils.isAdTrackingBlocked returns true and
     * no user is logged in. A non-null but empty ID still sends the request, just without the
     * ad_id parameter.
     */
    public final void reportAdId() {

        if (adId == null) {
            return;
        }

        if (ActivityUtils.isAdTrackingBlocked(context) && !UserSession.getInstance().isLoggedIn()) {
            return;
        }

        String url = AppUtils.buildUrl(MelvodexApp.instance, "https://search-log-1.example/api/app/initiate");

        if (!StringUtils.isEmptyString(adId)) {
            url = StringHelper.concatThreeStrings(url, "&ad_id=", adId);
        }
        AppUtils.requestAjaxAction(MelvodexApp.instance, url, null);
    }
}
