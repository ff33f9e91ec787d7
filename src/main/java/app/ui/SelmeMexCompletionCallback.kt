package app.ui

import app.consent.ConfigResult
import consent.callbacks.ResultCallback
import app.util.ErrorLogger
import app.util.ProgressHelper
import kotlin.jvm.internal.Ref
import rx.Emitter

class SelmeMexCompletionCallback (val emitter: Emitter<Boolean>, val dialogHolder: Ref.ObjectRef<ProgressHelper?>): ResultCallback {

    /**
     * The stream receives the result and completes on every call, whether or not it succeeded.
     */
    override fun onResult(result: Boolean, errorCode: ConfigResult?) {
        ErrorLogger.log("LRPrivacyManager$result")
        ErrorLogger.log(errorCode)
        emitter.onNext(result)
        emitter.onCompleted()

        // Only on success: dismiss the dialog, ignoring failures, then open the consent notice
        // if it is needed, with a callback that discards its result.
        if (result) {
            val progressHelper = dialogHolder.element
            if (progressHelper != null) {
                try {
                    progressHelper.dialog.dismiss()
                } catch (e: Exception) {
                }
            }
            val consentCallback: ResultCallback = NoOpConsentCallback()
            com.selmemex.mobilesdk.LRPrivacyManagerHelper.presentUserInterface(consentCallback, true)
        }
    }
}
