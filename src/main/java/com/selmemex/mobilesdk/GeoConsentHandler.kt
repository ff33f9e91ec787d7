package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.ConsentData

/**
 * Keeps a consent per geolocation beside the TCF consent. The app's startup sets none, so
 * LRPrivacyManagerHelper.geoConsentHandler stays null and the give and revoke jobs skip it.
 */
interface GeoConsentHandler {
    /**
     * Implementations must accept a null consentData.
     */
    suspend fun storeConsent(consentData: ConsentData?)
    /**
     * Called by the revoke job only when a handler has been set.
     */
    suspend fun clearGeoConsent()
}
