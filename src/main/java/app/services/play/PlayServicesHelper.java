package app.services.play;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

/**
 * Play services calls made at start-up.
 */
public final class PlayServicesHelper {
    private PlayServicesHelper() {
    }

    /** Brings the security provider up to date through Play services; throws when it can't. */
    public static void updateProvider(Context context) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        // Repairable means the user can fix Play services; NotAvailable means this device can't,
        // and the provider stays as it was.
        ProviderInstaller.installIfNeeded(context);
    }
}
