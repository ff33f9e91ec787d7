package com.selmemex.plsdkandroid.util

/**
 * Outcome of syncing the subject data with the preference link server.
 */
enum class PLSynchronizationStatus {
    /**
     * Three outcomes where the sync went through and FAILURE; the first two say which side was
     * changed.
     */
    UPDATE_ON_SERVER,
    UPDATE_LOCALLY,
    NOTHING_CHANGED,
    FAILURE
}
