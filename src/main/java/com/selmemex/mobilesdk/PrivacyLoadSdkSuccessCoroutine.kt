/*
 * Launches a database-clearing job and a watchdog job without waiting for either, keeping the
 * watchdog's Job in syncJob.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.PrivacyLoadSdkSuccessCoroutine() {
    launch { ClearDatabaseLambda() }
    LRPrivacyManagerHelper.apply {
        syncJob = launch { PostLoadWatchdogLambda() }
    }
}
