package com.selmemex.mobilesdk.model

/**
 * Where a consent change came from: the SDK's API or the consent manager's screens.
 */
enum class EventOrigin {
    /**
     * Two values only; a new source of change needs a new entry.
     */
    API,
    MANAGER
}
