/*
 * Reads the advertising ID off the main thread and stores it on the owning LocationAdTracker. It
 * then starts a fresh location-services client whose connection callbacks read the location and
 * report the ID. The background step runs first and onPostExecute runs afterwards on the main
 * thread, so the client is only built once adId has been set.
 */
package app.forum.tasks;

import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syledor.tapatalkpro.MelvodexApp;

public class AdIdFetchTask extends AsyncTask<Void, Void, String> {
    public final LocationAdTracker owner;

    public AdIdFetchTask(LocationAdTracker owner) {
        this.owner = owner;
    }

    @Override
    public String doInBackground(Void... voids) {
        AdvertisingIdClient.Info adInfo = null;
        // Any exception from the lookup is printed and leaves adInfo null, so the task yields a
        // null ID instead of failing.
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MelvodexApp.instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return adInfo != null ? adInfo.getId() : null;
    }

    @Override
    public void onPostExecute(String adId) {
        owner.adId = adId;
        // Any earlier client is disconnected and cleared before a new one replaces it, so repeated
        // fetches do not leave older connections open.
        if (owner.apiClient != null) {
            owner.apiClient.disconnect();
            owner.apiClient = null;
        }
        owner.apiClient = new GoogleApiClient.Builder(MelvodexApp.instance)
                .addConnectionCallbacks(new LocationConnectionCallbacks(owner))
                .addOnConnectionFailedListener(new GoogleConnectionFailureListener(owner))
                .addApi(LocationServices.API).build();
        owner.apiClient.connect();
    }
}
