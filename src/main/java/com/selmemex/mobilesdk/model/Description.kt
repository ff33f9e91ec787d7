package com.selmemex.mobilesdk.model

/**
 * One child row of a consent category: its text, and a tip shown after it.
 */
data class Description(
    val text: String?,
    val tip: String?
)
