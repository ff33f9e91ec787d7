/*
 * Serializable model holding a nullable set of allowed vendor integers, without duplicates.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

@Serializable
data class OOBTCStringData (
    val vendorsAllowed : Set<Int>?,
)
