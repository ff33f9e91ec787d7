package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One daily-active-user record as the log stream takes it.
 */
@Serializable
data class DauLog(
    @SerialName("PartitionKey")
    var partitionKey: String,
    @SerialName("Data")
    var `data`: DauData
)
