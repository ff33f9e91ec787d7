/*
 * Serializable holder of one optional string; JvmOverloads gives Java callers a no-argument
 * constructor.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

@Serializable
data class NoticeConfig @JvmOverloads constructor(
    val resurfacingElaboration: String? = null
)
