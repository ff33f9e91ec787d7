package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Sends active user data, waiting 15 seconds first when no TC string is stored yet.
 */
internal suspend fun CoroutineScope.PostLoadWatchdogLambda() {
    if (!LRPrivacyManagerHelper.instance.shouldCountActiveUser())
        return
    if (LRPrivacyManagerHelper.sharedPreferencesStorage?.getTcString().isNullOrEmpty()) {
        delay(15000)
    }
    // if after waiting we are still supposed to be carrying out this operation, do it
    if (coroutineContext[Job]?.isActive != false)
        LRPrivacyManagerHelper.instance.sendKinesisData()
}
