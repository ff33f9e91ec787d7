package com.selmemex.mobilesdk.common

/**
 * Determines publisher consent scope.
 */
internal enum class ConsentScope {
    /**
     * Declaration order sets each entry's ordinal and comparison order.
     */
    DEFAULT,
    DISCLOSED_VENDORS,
    ALLOWED_VENDORS,
    PUBLISHER_TC
}
