/*
 * Rx subscriber for a tip order that logs an event on error and on each item. It shows the error
 * message as a toast, or the result's message only when the order succeeded, using the tip view's
 * context.
 */
package app.ui

import android.util.Log

import app.kin.KinManager
import app.util.ErrorLogger
import app.util.ToastUtils
import com.syledor.tapatalkpro.dialog.KinTipView
import rx.Subscriber

class TipSubscriber(val tipView: KinTipView) : Subscriber<Any?>() {

    override fun onCompleted() {

    }

    override fun onError(e: Throwable) {
        ErrorLogger.logEvent(Log.VERBOSE, "Tip Kin failed", System.currentTimeMillis() / 1000)
        ToastUtils.showToastSafe(tipView.context, e.message)
    }

    override fun onNext(any: Any?) {
        // Each item must be a KinManager.OrderResult, or the cast throws.
        val result = any as KinManager.OrderResult
        ErrorLogger.logEvent(Log.VERBOSE, "Tip Kin successfully", System.currentTimeMillis() / 1000)
        if (result.succeeded)
            ToastUtils.showToastSafe(tipView.context, result.message)
    }
}
