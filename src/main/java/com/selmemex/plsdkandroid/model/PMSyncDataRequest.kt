/*
 * Holds the fields of a sync-data request; timestamp is null unless given.
 */
package com.selmemex.plsdkandroid.model

data class PMSyncDataRequest(
    val apiKey: String,
    val identifyingField: String,
    val identifyingValue: Any,
    val additionalData: Map<String, Any>?,
    val timestamp: Long? = null
)
