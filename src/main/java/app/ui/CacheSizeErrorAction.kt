/*
 * On error, ignores the throwable and dismisses the progress dialog held in the shared reference
 * if one is set, swallowing any exception from the dismissal.
 */
package app.ui

import app.util.ProgressHelper
import kotlin.jvm.internal.Ref
import rx.functions.Action1

internal class CacheSizeErrorAction(private val progressDialogUtil: Ref.ObjectRef<ProgressHelper?>) : Action1<Any?> {
    override fun call(t: Any?) {
        val progressHelper = progressDialogUtil.element
        if (progressHelper != null) {
            try {
                progressHelper.dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
