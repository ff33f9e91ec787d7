/*
 * Initializes the consent database when one is set, and does nothing when consentDatabase is null.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.InitializeDatabaseLambda() {
    LRPrivacyManagerHelper.consentDatabase?.initialize()
}
