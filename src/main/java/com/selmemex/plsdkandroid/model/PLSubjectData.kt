/*
 * Holds subject data as raw JSON elements and, on construction, derives a primitive-valued view of
 * the same map through JsonConverter.
 */
package com.selmemex.plsdkandroid.model

import app.json.JsonConverter
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class PLSubjectData (
    val data: Map<String, JsonElement>,
    val metaData: MetaData?,
    val plId: String? = null
) {
    /**
     * Being a var, it can later be reassigned and stop matching data.
     */
    var dataMap: Map<String, @Contextual Any> = mutableMapOf()

    // dataMap is always rebuilt from data, also after deserialization
    init {
        dataMap = JsonConverter().toPrimitiveMap(data)
    }
}
