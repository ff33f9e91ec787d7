package com.selmemex.mobilesdk.persistence

import com.selmemex.mobilesdk.model.configuration.Configuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK keeps the last good configuration in the app's files for the next start. */
@RunWith(RobolectricTestRunner::class)
class ConfigurationSourceTest {

    @Test
    fun storedConfigurationIsReadBackOnTheNextStart() = runBlocking {
        // Each step uses a fresh ConfigurationSource, as a new start would.
        val context = RuntimeEnvironment.getApplication()
        // the first start has nothing stored
        assertNull(ConfigurationSource(context).getConfiguration())

        val configuration = Configuration("{\"appId\":\"forum-app\",\"configVersion\":4,\"consentDataConfig\":{\"vendors\":[3,9]}}".toByteArray())
        ConfigurationSource(context).storeConfiguration(configuration)

        // the write runs in the background: wait for it, a few seconds at most
        var stored: Configuration? = null
        // 50 tries 100 ms apart gives about five seconds before the asserts see null.
        for (attempt in 1..50) {
            stored = ConfigurationSource(context).getConfiguration()
            if (stored != null) break
            delay(100)
        }
        assertEquals("forum-app", stored?.appId)
        assertEquals(4, stored?.configurationVersion)
        assertEquals(setOf(3, 9), stored?.consentDataConfig?.vendors)
        // acceptAll was not in the stored JSON, so it comes back filled from the defaults.
        assertEquals("Accept All", stored?.localization?.en?.acceptAll)
    }
}
