/*
 * Result callback with an empty body, for calls that require one.
 */
package app.ui

import app.consent.ConfigResult
import consent.callbacks.ResultCallback

// Ignores the completion result
class NoOpConsentCallback : ResultCallback {
    override fun onResult(result: Boolean, errorCode: ConfigResult?) {

    }
}
