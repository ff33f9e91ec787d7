/*
 * Sends Kinesis data only when shouldCountActiveUser returns true.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.updateSync() {
    LRPrivacyManagerHelper.apply {
        if (shouldCountActiveUser()) {
            sendKinesisData()
        }
    }
}
