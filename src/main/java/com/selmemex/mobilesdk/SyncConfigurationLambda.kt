/*
 * Checks whether the GVL changed, using stored preferences and the current configuration.
 * LoadSdkLambda launches it after a successful download.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.SyncConfigurationLambda() {
    LRPrivacyManagerHelper.gvlHolder?.checkIfGvlIsChanged(
        LRPrivacyManagerHelper.sharedPreferencesStorage,
        LRPrivacyManagerHelper.configHolder?.configuration
    )
}
