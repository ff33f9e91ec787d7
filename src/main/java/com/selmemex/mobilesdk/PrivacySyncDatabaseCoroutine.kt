/*
 * Runs the consent database's audit-log emptiness check, and does nothing when there is no
 * database.
 */
package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.syncDatabase() {
    LRPrivacyManagerHelper.apply {
        consentDatabase?.checkIfAuditLogsEmpty()
    }
}
