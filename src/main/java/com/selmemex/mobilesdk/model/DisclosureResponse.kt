/*
 * Wraps a disclosure list in which both the list and each element may be null.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

@Serializable
data class DisclosureResponse (
    val disclosures : List<Disclosure?>?
)
