/*
 * Routes the audit and daily-user loggers' debug and warning lines through ViewGroupUtilsApi14,
 * tagged with the sender.
 */
package com.selmemex.mobilesdk.auditlog

import androidx.transition.ViewGroupUtilsApi14

/** The audit and daily-user loggers' log lines, tagged with their sender. */
internal object CMPLog {
    fun d(sender: Any, message: String) = ViewGroupUtilsApi14.logDebug(sender, message)

    fun w(sender: Any, message: String) = ViewGroupUtilsApi14.logWarning(sender, message)
}
