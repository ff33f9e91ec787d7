package com.selmemex.mobilesdk

/**
 * Continuation for the inner part of the loadSDK method.
 * Runs the GDPR applicability check of LRPrivacyManagerHelper.
 */
internal class LoadSdkInnerContinuation {

    /**
     * Invoke method for the continuation.
     */
    suspend fun invokeSuspend() {
        // Any exception propagates straight to the caller, since nothing is caught here.
        LRPrivacyManagerHelper.checkIfGDPRApplies()
    }
}
