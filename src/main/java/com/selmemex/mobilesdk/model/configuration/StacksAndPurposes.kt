/*
 * Serializable entry of optional type, name and integer ID; a missing field decodes as null.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

@Serializable
data class StacksAndPurposes(
    val type: String? = null,
    val name: String? = null,
    val id: Int? = null
)
