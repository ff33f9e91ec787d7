/*
 * Serializable request; identifyingValue is typed Any and needs a contextual serializer; timestamp
 * defaults to null.
 */
package com.selmemex.plsdkandroid.model

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class PLGetSubjectDataRequest(
    val apiKey: String,
    val identifyingField: String,
    @Contextual
    val identifyingValue: Any,
    val timestamp: Long? = null
)
