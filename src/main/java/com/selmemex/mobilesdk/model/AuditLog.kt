/*
 * Pairs a partition key with log data, serialized under the JSON names PartitionKey and Data.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AuditLog(
    @SerialName("PartitionKey")
    var partitionKey: String,
    @SerialName("Data")
    var `data`: LogData
)
