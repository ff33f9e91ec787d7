package com.selmemex.mobilesdk.ui.activity

import android.os.Looper
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.consent.ConsentConfig
import app.consent.sdk.decode.ConsentEncoder
import app.consent2.PreferenceStore
import com.selmemex.mobilesdk.ConfigurationProvider
import com.selmemex.mobilesdk.Consent
import com.selmemex.mobilesdk.GvlProvider
import com.selmemex.mobilesdk.LRPrivacyManagerConfig
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.loadSdk
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.server.ConsentServiceStandIn
import com.selmemex.mobilesdk.translations.TranslationsProvider
import com.selmemex.mobilesdk.ui.fragment.NoticeScreen
import com.selmemex.mobilesdk.vendor.VendorListProvider
import consent.decode.ConsentDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tcstring.core.TcCoreSegment

@RunWith(RobolectricTestRunner::class)
class ParentHomeScreenTest {

    private val service = ConsentServiceStandIn().start()
    private val sdkScope = CoroutineScope(Dispatchers.IO)

    @After
    fun stop() {
        sdkScope.cancel()
        service.stop()
        LRPrivacyManagerHelper.apply {
            sdkReady = false
            gvlHolder = null
            configHolder = null
            dataStore = null
            consentHandler = null
            sharedPreferencesStorage = null
        }
    }

    /** Sets the SDK up against the consent service stand-in and loads it as the app's startup does. */
    private fun loadSdk(storage: PreferenceStore) {
        val app = RuntimeEnvironment.getApplication()
        val fallback = app.assets.open("tcf_fallback_configuration.json").use { it.readBytes() }
        val endpoint = ApiEndpoint(service.baseUrl())
        LRPrivacyManagerHelper.apply {
            appContext = app
            sharedPreferencesStorage = storage
            gvlHolder = GvlProvider(VendorListProvider(endpoint), null, null)
            dataStore = TranslationsProvider(endpoint, null)
            configHolder = ConfigurationProvider(
                ApiEndpoint(service.baseUrl() + "gdpr/" + ConsentServiceStandIn.APP_ID + "/"),
                storage,
                null,
                LRPrivacyManagerConfig(ConsentServiceStandIn.APP_ID, Configuration(fallback))
            )
            consentHandler = Consent(false, null, null, gvlHolder, storage, configHolder, ConsentEncoder(), ConsentDecoder())
        }
        sdkScope.launch { loadSdk() }
        waitFor { LRPrivacyManagerHelper.sdkReady }
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun acceptAllOnTheNoticeIsStoredAsTheConsentString() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        loadSdk(PreferenceStore(prefs, null))

        val screen = Robolectric.buildActivity(ParentHomeScreen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The notice is the first tab, with the configuration's texts.
        assertTrue(screen.fragNavController?.currentFrag is NoticeScreen)
        assertEquals(
            ConsentConfig.langLocalization?.introTitle,
            screen.findViewById<TextView>(R.id.pmTitleTv).text.toString()
        )
        val accept = screen.findViewById<TextView>(R.id.pmSecondTv)
        assertEquals(ConsentConfig.langLocalization?.acceptAll, accept.text.toString())

        // The configuration asks to confirm accepting all: the dialog's OK saves and closes.
        accept.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(ConsentConfig.langLocalization?.acceptAllDescription, dialog.findViewById<TextView>(R.id.pmDialogDescTv).text.toString())
        dialog.findViewById<TextView>(R.id.pmDialogOkBtn).performClick()
        assertTrue(screen.isFinishing)
        waitFor { !prefs.getString("IABTCF_TCString", null).isNullOrEmpty() }

        val stored = ConsentDecoder().decode(prefs.getString("IABTCF_TCString", null)!!)!!.coreSegment as TcCoreSegment
        // Vendors 1 and 2 ask for consent; vendor 8 only claims a legitimate interest.
        assertEquals(setOf(1, 2), stored.vendorsConsent)
        assertTrue(8 in stored.vendorLegitimateInterests)
    }
}
