/*
 * Starts a local consent service and checks that LRPrivacyManagerHelper fetches both the vendor
 * list and the app's configuration from it. The helper's holders are static, so the test points
 * them at providers aimed at the service and clears them afterwards.
 */
package com.selmemex.mobilesdk

import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.server.ConsentServiceStandIn
import com.selmemex.mobilesdk.vendor.VendorListProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkLoadTest {

    private val service = ConsentServiceStandIn().start()

    @After
    fun stop() {
        service.stop()
        // The holders are shared static state; clearing them keeps one test's providers from
        // carrying over into the next.
        LRPrivacyManagerHelper.gvlHolder = null
        LRPrivacyManagerHelper.configHolder = null
    }

    @Test
    fun helperLoadsVendorListAndConfigurationFromTheService() = runBlocking {
        // The fallback configuration is read from the bundled assets and handed to the
        // configuration provider along with the service URL.
        val fallback = RuntimeEnvironment.getApplication().assets.open("tcf_fallback_configuration.json").use { it.readBytes() }
        LRPrivacyManagerHelper.gvlHolder = GvlProvider(VendorListProvider(ApiEndpoint(service.baseUrl())), null, null)
        // The configuration endpoint sits under gdpr/ and the app id below the service's base URL.
        LRPrivacyManagerHelper.configHolder = ConfigurationProvider(
            ApiEndpoint(service.baseUrl() + "gdpr/" + ConsentServiceStandIn.APP_ID + "/"),
            null,
            null,
            LRPrivacyManagerConfig(ConsentServiceStandIn.APP_ID, Configuration(fallback))
        )

        // Both fetches must report success before the results they stored are read below.
        assertEquals(true, LRPrivacyManagerHelper.fetchGVL())
        assertEquals(true, LRPrivacyManagerHelper.fetchConfiguration())

        val vendorList = LRPrivacyManagerHelper.gvlHolder!!.serverVendorList!!
        assertEquals(42, vendorList.vendorListVersion)
        assertEquals(listOf(1, 2, 8), vendorList.vendorsList!!.map { it.id })
        // The configuration's vendor set matches the ids in the fetched vendor list, and the
        // default locale is en.
        assertEquals(setOf(1, 2, 8), LRPrivacyManagerHelper.configHolder!!.configuration!!.consentDataConfig!!.vendors)
        assertEquals("en", LRPrivacyManagerHelper.getDefaultLocale())
    }
}
