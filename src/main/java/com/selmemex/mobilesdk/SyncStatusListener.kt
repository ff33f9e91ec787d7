/*
 * Implements SubjectSyncCallback with an empty handler, so the outcome of the preference-link sync
 * started in LoadSdkLambda is ignored.
 */
package com.selmemex.mobilesdk

import app.consent.ConfigResult
import consent.callbacks.SubjectSyncCallback
import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus

class SyncStatusListener : SubjectSyncCallback {
    /**
     * Every argument, including a null subject or result, is ignored.
     */
    override fun onSynchronized(
        subject: PLSubjectData?,
        status: PLSynchronizationStatus,
        result: ConfigResult?
    ) {
        // don't do anything
    }
}
