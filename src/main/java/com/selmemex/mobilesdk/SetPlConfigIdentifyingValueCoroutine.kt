/*
 * Forwards the identifying value to the helper with the fallback check enabled.
 */
package com.selmemex.mobilesdk

suspend fun setPlConfigIdentifyingValueCoroutine(identifyingValue: Any?){

        LRPrivacyManagerHelper.setPlConfigIdentifyingValue(identifyingValue = identifyingValue, checkFallbackExists = true )



}
