/*
 * Exercises the __tcfapi entry point under Robolectric. Each test writes consent into the default
 * SharedPreferences, either through Consent.giveConsent or as an encoded TC string with the IABTCF
 * keys, then sets LRPrivacyManagerHelper.appContext so the call can reach those preferences. ask
 * issues a command and polls until the callback fires. reset clears appContext after every test so
 * no context carries into the next.
 */
package com.selmemex.mobilesdk

import android.os.Looper
import androidx.preference.PreferenceManager
import app.consent.sdk.decode.ConsentEncoder
import app.consent.text.TimestampConfig
import app.consent2.PreferenceStore
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.tcfcommands.EventStatusListenerCommandHandler
import com.selmemex.mobilesdk.model.tcfcommands.TCData
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import com.selmemex.mobilesdk.vendor.VendorListProvider
import consent.decode.ConsentDecoder
import consent.decode.TcStringBuilder
import consent.tcf.callbacks.TCDataCallback
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tcstring.core.TcCoreSegment

/** The TCF API (__tcfapi) that ad SDKs call for the stored consent. */
@RunWith(RobolectricTestRunner::class)
class LRPrivacyManagerTest {

    /**
     * Holds the last callback received. success stays null until the first answer, which is what
     * ask polls on, and a later callback to the same listener overwrites both fields.
     */
    private class Answer : TCDataCallback {
        var data: TCData? = null
        var success: Boolean? = null
        override fun onTCData(tcData: TCData?, result: Boolean) {
            data = tcData
            success = result
        }
    }

    @After
    fun reset() {
        LRPrivacyManagerHelper.appContext = null
    }

    /**
     * Calls __tcfapi with version 2 and the given parameter (null for all vendors, or an IntArray
     * of vendor ids). It then idles the main looper every 20 ms for up to 10 seconds until
     * answered, since the reply may be posted there or come from another thread. On timeout it
     * returns the Answer unanswered, with success still null.
     */
    private fun ask(parameter: Any?, command: String = "getTCData"): Answer {
        val answer = Answer()
        __tcfapi(command, 2, answer, parameter)
        val end = System.currentTimeMillis() + 10_000
        while (answer.success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer
    }

    @Test
    fun getTcDataAnswersWithTheStoredConsentAndRejectsInvalidVendorIds() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        val storage = PreferenceStore(prefs, null)
        val gvl = GvlProvider(VendorListProvider(ApiEndpoint("http://127.0.0.1:9/")), null, null).apply {
            // The vendor list is set on the provider directly: vendors 1 and 3, purposes 1 and 2,
            // vendor list version 42 and policy version 2.
            vendorList = VendorList(vendorListVersion = 42, tcfPolicyVersion = 2).apply {
                vendorsList = listOf(Vendor(1, "A", purposes = listOf(1, 2)), Vendor(3, "B", purposes = listOf(1)))
                purposesList = listOf(Purpose(1), Purpose(2))
            }
        }
        Consent(false, null, null, gvl, storage, null, ConsentEncoder(), ConsentDecoder())
            .giveConsent(null, 1, EventOrigin.API)
        // gdprApplies is written by hand, and the answer reports it as true.
        prefs.edit().putInt("IABTCF_gdprApplies", 1).commit()
        LRPrivacyManagerHelper.appContext = app

        val all = ask(null)
        assertEquals(true, all.success)
        assertEquals(storage.getTcString(), all.data!!.tcString)
        assertEquals(true, all.data!!.gdprApplies)
        // Vendor 1 is listed and consented; vendor 2 is not listed, so it reads false. The keys
        // are vendor ids as strings.
        assertEquals(true, all.data!!.vendor!!.consents["1"])
        assertEquals(false, all.data!!.vendor!!.consents["2"])

        // Only the asked vendors are answered; a vendor id below 1 fails the request.
        val filtered = ask(intArrayOf(3, 5))
        // The map holds only 3 and 5: 3 is listed and consented, and 5 is unknown and false.
        assertEquals(mapOf("3" to true, "5" to false), filtered.data!!.vendor!!.consents)
        val invalid = ask(intArrayOf(3, 0))
        // The whole request fails, so vendor 3 gets no answer either.
        assertFalse(invalid.success!!)
        assertNull(invalid.data)
    }

    /** Two restriction entries for one purpose (one a restriction type) both reach the answer. */
    @Test
    fun getTcDataKeepsEveryRestrictionOfAPurpose() {
        val app = RuntimeEnvironment.getApplication()
        // The string carries vendors 1 and 3 and two restrictions on purpose 2: type 0 for vendor
        // 1 and type 1 for vendor 3, as the expected map below reads them.
        val built = TcStringBuilder().apply {
            consentRecordCreated = TimestampConfig().apply { timestamp = 1_700_000_000_000L }
            consentRecordLastUpdated = consentRecordCreated
            cmpId = 3; cmpVersion = 1; consentScreenId = 1; consentLanguage = "EN"
            vendorListVersion = 42; tcfPolicyVersion = 2; isServiceSpecific = true; useNonStandardStacks = false
            specialFeaturesOptIn = setOf(); purposesConsent = setOf(2); purposesLiTransparency = setOf()
            purposeOneTreatment = false; publisherCountryCode = "AA"
            vendorsBitField = setOf(1, 3); vendorLegIntsBitField = setOf()
            publisherRestrictions = setOf(PublisherRestrictionEntry(2, 0, setOf(1)), PublisherRestrictionEntry(2, 1, setOf(3)))
        }.build()
        // Only the core segment's bits are encoded and stored, with gdprApplies set to 1.
        val tcString = ConsentEncoder().invoke((built.coreSegment as TcCoreSegment).bits.toByteArray())
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("IABTCF_TCString", tcString).putInt("IABTCF_gdprApplies", 1).commit()
        LRPrivacyManagerHelper.appContext = app

        assertEquals(mapOf("2" to mapOf("1" to 0, "3" to 1)), ask(null).data!!.publisher!!.restrictions)
    }

    /** An added listener is answered at once, even when the stored string can't be read, and again on a consent event. */
    @Test
    fun anAddedListenerIsAnsweredAndHearsTheNextConsentEvent() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().putString("IABTCF_TCString", "not a tc string").putInt("IABTCF_gdprApplies", 1).commit()
        LRPrivacyManagerHelper.appContext = app
        // The same Answer stays registered as the listener, so later events overwrite its data.
        val listener = ask(null, "addEventListener")
        assertEquals(true, listener.success)
        assertNull(listener.data)

        prefs.edit().remove("IABTCF_TCString").commit()
        // The string is removed before notify(true, ...). The listener's data is checked right
        // after runBlocking returns, with no polling, so the event's answer must already have
        // reached that Answer and carry a listener id.
        runBlocking { EventStatusListenerCommandHandler.notify(true, ConsentDatabase(app), PreferenceStore(prefs, null)) }
        assertNotNull(listener.data!!.listenerId)
    }
}
