package com.selmemex.mobilesdk.model

/**
 * A row of the purposes, features and vendor-details lists: the item's id and its type (96 purpose,
 * 97 special purpose, 98 legitimate-interest purpose, 99 feature, 100 special feature, 101 custom
 * purpose, 104 a child bullet), with its switch state.
 */
data class SwitchCategory(
    val id: Int,
    val name: String?,
    val iconResource: Int,
    var isTurned: Boolean,
    val showSwitch: Boolean,
    val type: Int,
    val isLocked: Boolean = false
) {
    /** Custom purposes are numbered after the standard ones. */
    val isCustom: Boolean get() = id > 24
}
