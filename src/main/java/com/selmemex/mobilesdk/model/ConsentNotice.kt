/*
 * Immutable notice entry: nullable title, icon resource and integer id, listOf and position.
 */
package com.selmemex.mobilesdk.model

internal data class ConsentNotice(
    val title: String?,
    val iconResource: Int,
    val id: Int,
    val listOf: Int,
    val position: Int,
)
