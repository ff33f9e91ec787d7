/*
 * Fetches configuration through the helper instance; LoadSdkLambda runs it alongside the
 * vendor-list fetch.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.FetchConfigurationLambda() {
    LRPrivacyManagerHelper.instance.fetchConfiguration()
}
