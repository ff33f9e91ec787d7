/*
 * On completion, dismisses the progress dialog held in the shared reference if one is set, and
 * swallows any exception the dismissal throws.
 */
package app.ui

import app.util.ProgressHelper
import kotlin.jvm.internal.Ref
import rx.functions.Action0

internal class CacheSizeCompleteAction(private val progressDialogUtil: Ref.ObjectRef<ProgressHelper?>) : Action0 {
    override fun call() {
        val progressHelper = progressDialogUtil.element
        if (progressHelper != null) {
            try {
                progressHelper.dialog.dismiss()
            } catch (e: Exception) {
            }
        }
    }
}
