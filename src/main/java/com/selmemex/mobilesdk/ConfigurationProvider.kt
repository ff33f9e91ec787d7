/*
 * Holds the active Configuration, taking it from a fetched response or, when fetching fails, from
 * the stored copy or the publisher's fallback. responseOk flags a version change in the
 * PreferenceStore, applies defaults and persists the response. Every failure path goes through
 * handleInvalidConfiguration, which also persists the configuration it chose. The Boolean results
 * mark 403 and 404 with false, while a successful response and a generic failure both return true.
 */
package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.persistence.ConfigurationSource
import com.selmemex.mobilesdk.util.UiResourceMaps.SelmeMexKey
import retrofit2.Response
import app.consent2.PreferenceStore

class ConfigurationProvider(
    val retrofitClient: ApiEndpoint,
    private val eventListener: PreferenceStore?,
    private val configurationSource: ConfigurationSource?,
    private val publisherConfiguration: LRPrivacyManagerConfig,
) {
    var configuration: Configuration? = null
        private set

    suspend fun responseOk(response: Response<Configuration>): Boolean {
        // Read before the store call below overwrites it, so the comparison sees the previous
        // version: stored 3 and fetched 4 sets the flag, while nothing stored on first start sets
        // none.
        val userConfiguration: Configuration? = configurationSource?.getConfiguration()
        // Mark the configuration as updated when the stored version differs from the fetched one
        // (only 'if': nothing is stored in the 'else' situation)
        if (userConfiguration != null && userConfiguration.configurationVersion != response.body()?.configurationVersion) {
            eventListener?.let {
                it.putString(it.preferences, SelmeMexKey.CONFIGURATION_UPDATED.value, true.toString())
            }
        }

        // Save the response
        configuration = response.body()
        // Defaults are filled in before storing, so the persisted copy carries them too.
        Configuration.setDefaultValues(configuration!!)

        // Save configuration locally
        configurationSource?.storeConfiguration(configuration!!)

        return true
    }

    /**
     * Fetching Error Appears.
     *
     */
    suspend fun handleFetchingFailure(): Boolean {
        handleInvalidConfiguration()
        return true
    }

    /**
     * We could not get a configuration by retrofit: use the configuration from [ConfigurationSource],
     * and only if this is null use [LRPrivacyManagerConfig.getFallbackConfiguration].
     *
     */
    suspend fun handleInvalidConfiguration(): Configuration? {
        ViewGroupUtilsApi14.logDebug(
            this,
            "Fetching configuration failed with error response, trying with fallback configuration if application is started for the first time, otherwise use last good configuration"
        )
        // A previously stored configuration wins, and the publisher fallback is used only when the
        // source is null or holds none; storing the result lets later failures read it back.
        val fallbackConfiguration = configurationSource?.getConfiguration() ?: publisherConfiguration.fallbackConfiguration
        configuration = fallbackConfiguration
        configurationSource?.storeConfiguration(fallbackConfiguration)
        return fallbackConfiguration
    }

    suspend fun responseForbidden(): Boolean {
        ViewGroupUtilsApi14.logWarning(this, "Response code 403: Configuration authorization error, checking appId expiration time.")
        handleInvalidConfiguration()
        return false
    }

    suspend fun responseNotFound(): Boolean {
        ViewGroupUtilsApi14.logWarning(this, "Response code 404: Configuration not found, checking appID expiration time.")
        handleInvalidConfiguration()
        return false
    }

}
