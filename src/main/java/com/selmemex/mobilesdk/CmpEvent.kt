/*
 * Names three consent-management events in a public enum whose declaration order fixes each
 * ordinal.
 */
package com.selmemex.mobilesdk

public enum class CmpEvent {
    TC_LOADED,
    CMP_UI_SHOWN,
    USER_ACTION_COMPLETE
}
