package com.selmemex.mobilesdk

import kotlinx.coroutines.CoroutineScope

/**
 * Empties the stored audit logs after loading: each is uploaded again and removed from the
 * database. Skipped when no consent database exists.
 */
internal suspend fun CoroutineScope.ClearDatabaseLambda() {
    // Does nothing while no consent database has been set.
    LRPrivacyManagerHelper.consentDatabase?.checkIfAuditLogsEmpty()
}
