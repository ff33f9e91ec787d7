package com.selmemex.mobilesdk.model.configuration

/**
 * One step of the purposes and vendors screens' back stack: the item shown there, the list it
 * belongs to (none for a vendor) and its position.
 */
data class NavPairs(val id: Int?, val listOf: Int?, val position: Int)
