/*
 * Serializable model of four nullable integer sets, for purposes and custom purposes, each allowed
 * and LI-allowed.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

@Serializable
data class PublisherTCStringData (
    val purposesAllowed : Set<Int>?,
    val purposesLIAllowed : Set<Int>?,
    val customPurposesAllowed : Set<Int>?,
    val customPurposesLIAllowed : Set<Int>?,
)
