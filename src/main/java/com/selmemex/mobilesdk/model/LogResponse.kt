/*
 * Decodes a log reply whose SequenceNumber and ShardId keys map, through SerialName, to nullable
 * string properties.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LogResponse(
        @SerialName("SequenceNumber")
        val sequenceNumber: String?,

        @SerialName("ShardId")
        val shardId: String?
)
