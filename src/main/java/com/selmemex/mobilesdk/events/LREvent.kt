package com.selmemex.mobilesdk.events

/**
 * Events the privacy manager dispatches to the app while it loads and while the user acts.
 */
enum class LREvent {
    /**
     * A public enum, so renaming an entry breaks app code that refers to it.
     */
    STUB,
    LOADING,
    LOADED,
    TC_LOADED,
    CMP_UI_SHOWN,
    USER_ACTION_COMPLETE,
    DISABLED,
    ACCEPT_ALL_BUTTON_CLICKED,
    DENY_ALL_BUTTON_CLICKED,
    EXIT_BUTTON_CLICKED,
    SAVE_AND_EXIT_BUTTON_CLICKED,
    DAU_LOG_SENT,
    SYNCED_WITH_PREFERENCE_LINK
}
