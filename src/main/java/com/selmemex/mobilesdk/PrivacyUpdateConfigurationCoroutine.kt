/*
 * Runs the GVL change check with stored preferences and the configuration, which may be null.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateConfiguration() {
    LRPrivacyManagerHelper.apply {
        gvlHolder?.checkIfGvlIsChanged(sharedPreferencesStorage, configHolder?.configuration)
    }
}
