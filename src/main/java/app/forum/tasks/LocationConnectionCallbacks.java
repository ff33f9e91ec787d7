/*
 * Runs once the location client connects: it reads the last known location into the tracker,
 * triggers the ad-ID report, then disconnects, so each connection serves a single read.
 */
package app.forum.tasks;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
    public final LocationAdTracker owner;

    public LocationConnectionCallbacks(LocationAdTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Read the last known location, report the ad id, then drop the connection
        if (owner.apiClient != null && owner.apiClient.isConnected()) {
            // From Android M on, coarse-location permission is checked at runtime, and
            // lastLocation keeps its previous value when it is denied; earlier versions read the
            // location directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(owner.context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                    owner.lastLocation = LocationServices.FusedLocationApi.getLastLocation(owner.apiClient);
                }
            } else {
                owner.lastLocation = LocationServices.FusedLocationApi.getLastLocation(owner.apiClient);
            }
            // The report is sent whether or not a location was obtained.
            owner.reportAdId();
            if (owner.apiClient != null && owner.apiClient.isConnected()) {
                owner.apiClient.disconnect();
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
