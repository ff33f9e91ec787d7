package com.selmemex.plsdkandroid.model

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Encoding fails unless the Json instance's serializers module supplies a contextual serializer
 * for Any.
 */
@Serializable
data class PLSynchronizationSubjectData(
    val apiKey: String,
    val timestamp: Long?,

    var identifyingField: String?,
    // Serializer is resolved at runtime from the serializers module
    @Contextual
    val identifyingValue: Any,

    var data: Map<String, JsonElement>

)
