/*
 * Drives the consent flow against a vendor list built in memory: giving consent writes an encoded
 * consent string to the preference store, and revoking it writes a different one. Each stored
 * string is decoded back to read which vendor ids hold consent.
 */
package com.selmemex.mobilesdk

import androidx.preference.PreferenceManager
import app.consent.sdk.decode.ConsentEncoder
import app.consent2.PreferenceStore
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.vendor.VendorListProvider
import consent.decode.ConsentDecoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tcstring.core.TcCoreSegment

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    /**
     * Decodes the string and reads the vendor consents from its core segment; the !! and the cast
     * fail the test if decoding returns null or another segment type.
     */
    private fun vendorsConsented(tcString: String) =
        (ConsentDecoder().decode(tcString)!!.coreSegment as TcCoreSegment).vendorsConsent

    @Test
    fun givenAndRevokedChoicesChangeTheStoredConsentString() = runBlocking {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        val storage = PreferenceStore(prefs, null)
        // The provider's endpoint is port 9 on localhost, and its vendor list is set directly:
        // vendors 1 and 8, purposes 1 and 2.
        val gvl = GvlProvider(VendorListProvider(ApiEndpoint("http://127.0.0.1:9/")), null, null).apply {
            vendorList = VendorList(vendorListVersion = 42, tcfPolicyVersion = 2).apply {
                vendorsList = listOf(Vendor(1, "A", purposes = listOf(1, 2)), Vendor(8, "B", purposes = listOf(1)))
                purposesList = listOf(Purpose(1), Purpose(2))
            }
        }
        val consent = Consent(false, null, null, gvl, storage, null, ConsentEncoder(), ConsentDecoder())

        consent.giveConsent(null, 1, EventOrigin.API)
        val given = storage.getTcString()
        assertFalse(given.isNullOrEmpty())
        // After consent is given, both listed vendors, 1 and 8, hold consent.
        assertEquals(setOf(1, 8), vendorsConsented(given!!))

        consent.revokeConsent(1, EventOrigin.API)
        val revoked = storage.getTcString()!!
        assertNotEquals(given, revoked)
        // Revoking changes the stored string, which then decodes to no consented vendors.
        assertEquals(emptySet<Int>(), vendorsConsented(revoked))
    }
}
