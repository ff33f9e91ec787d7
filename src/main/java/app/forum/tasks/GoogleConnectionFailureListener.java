/*
 * Handles a failed Google API connection for LocationAdTracker by releasing the client and then
 * reporting the ad id.
 */
package app.forum.tasks;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleConnectionFailureListener
    implements GoogleApiClient.OnConnectionFailedListener {
  public final LocationAdTracker host;

  @Override
  public final void onConnectionFailed(ConnectionResult connectionResult) {
    LocationAdTracker locationAdTracker = host;
    GoogleApiClient apiClient = locationAdTracker.apiClient;
    // The client is disconnected only if it exists and is connected, and the ad id report runs in
    // every case.
    if (apiClient != null && apiClient.isConnected()) {
      locationAdTracker.apiClient.disconnect();
    }
    locationAdTracker.reportAdId();
  }

  public GoogleConnectionFailureListener(LocationAdTracker host) {
    this.host = host;
  }
}
