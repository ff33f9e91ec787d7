/*
 * Supplies a SubjectSyncCallback that ignores every synchronization result, for callers that must
 * pass a callback but need no outcome.
 */
package com.selmemex.mobilesdk

import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus
import app.consent.ConfigResult
import consent.callbacks.SubjectSyncCallback

internal class NoOpSyncCallback : SubjectSyncCallback {
    override fun onSynchronized(
        subjectData: PLSubjectData?,
        status: PLSynchronizationStatus,
        result: ConfigResult?
    ) {
        // intentionally empty
    }
}
