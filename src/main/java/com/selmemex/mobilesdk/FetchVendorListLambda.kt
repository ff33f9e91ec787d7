/*
 * Returns fetchGVL's result, which LoadSdkLambda treats as a downloaded flag where only true
 * counts.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.FetchVendorListLambda() =
    LRPrivacyManagerHelper.instance.fetchGVL()
