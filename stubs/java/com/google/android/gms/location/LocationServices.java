/*
 * Stand-in for Google Play services' location API (play-services-location, refused): the client
 * asks for a location service that this machine does not have, so its connection fails and the
 * caller's failure listener runs; the last known location is always none.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<LocationClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocationClient buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocationClient(context, looper, settings, callbacks, failedListener);
                }
            }, new Api.ClientKey<LocationClient>());

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        public Location getLastLocation(GoogleApiClient client) {
            // Always null here, even when a location is known, whereas the public API gives the
            // device's last known location once its client is connected.
            return null;
        }
    }

    public static class LocationClient extends GmsClient<IInterface> {
        public LocationClient(Context context, Looper looper, ClientSettings settings,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            super(context, looper, 23, settings, callbacks, failedListener);
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.location.internal.GoogleLocationManagerService.START";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            // Gives no interface for the bound service here, unlike the public client, which wraps
            // the binder to reach the location service.
            return null;
        }
    }
}
