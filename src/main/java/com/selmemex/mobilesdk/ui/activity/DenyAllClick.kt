/*
 * Handles the deny-all button. When the SDK is ready it revokes all consent through the helper
 * with the manager as origin and reports from the result callback. Otherwise it reports directly
 * without revoking. In both paths the click event is dispatched before the completion event.
 */
package com.selmemex.mobilesdk.ui.activity

import app.consent.ConfigResult
import consent.callbacks.ResultCallback
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.revokeAllWithOrigin
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DenyAllClick(private val purposeButtonMode: Int) :
    suspend (CoroutineScope) -> Unit by ({
        if (!LRPrivacyManagerHelper.sdkReady) {
            // Revoking is not possible before the SDK is ready; only report the click
            LRPrivacyManagerHelper.instance.run {
                dispatchEvent(LREvent.DENY_ALL_BUTTON_CLICKED)
                dispatchEvent(LREvent.USER_ACTION_COMPLETE)
            }
        } else {
            // Launches on a new main-thread scope rather than the scope passed in, so the lambda
            // returns before revoking ends; the button mode is sent as the consent id.
            CoroutineScope(Dispatchers.Main).launch {
                LRPrivacyManagerHelper.revokeAllWithOrigin(
                    consentId = purposeButtonMode,
                    origin = EventOrigin.MANAGER,
                    callback = DenyAllCallback()
                )
            }
        }
    }) {

    private class DenyAllCallback : ResultCallback {
        /**
         * Success and result are ignored, so a failed revoke dispatches the same two events as a
         * successful one.
         */
        override fun onResult(success: Boolean, result: ConfigResult?) {
            with(LRPrivacyManagerHelper.instance) {
                dispatchEvent(LREvent.DENY_ALL_BUTTON_CLICKED)
                dispatchEvent(LREvent.USER_ACTION_COMPLETE)
            }
        }
    }
}
