/*
 * Suspending CoroutineScope entry point that calls fetchConfiguration with LRPrivacyManagerHelper
 * as the nearest receiver.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.fetchConfiguration() {
    LRPrivacyManagerHelper.apply {
        fetchConfiguration()
    }
}
