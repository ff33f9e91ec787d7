/*
 * Lists seven internal states, STUB first and DISABLED last, in ordinal order.
 */
package com.selmemex.mobilesdk

internal enum class ComponentState {
    STUB,
    LOADING,
    LOADED,
    ERROR,
    VISIBLE,
    HIDDEN,
    DISABLED
}
