/*
 * Handles the accept-all button as a suspend function of a coroutine scope: it asks the helper to
 * give consent with the stored button mode and the manager as origin.
 */
package com.selmemex.mobilesdk.ui.activity

import app.consent.ConfigResult
import consent.callbacks.ResultCallback
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.EventOrigin
import kotlinx.coroutines.CoroutineScope

internal class AcceptAllClick(private val purposeButtonMode: Int) :
    suspend (CoroutineScope) -> Unit by ({
        LRPrivacyManagerHelper.instance.giveConsent(
            AcceptAllCallback(),
            purposeButtonMode = purposeButtonMode,
            eventOrigin = EventOrigin.MANAGER
        )
    }) {

    private class AcceptAllCallback : ResultCallback {
        /**
         * Success and result are ignored, so the click and completion events go out even when
         * success is false.
         */
        override fun onResult(success: Boolean, result: ConfigResult?) {
            with(LRPrivacyManagerHelper.instance) {
                dispatchEvent(LREvent.ACCEPT_ALL_BUTTON_CLICKED)
                dispatchEvent(LREvent.USER_ACTION_COMPLETE)
            }
        }
    }
}
