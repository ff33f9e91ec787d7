package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * Request about the TCStringItems that must be included in the TCString data.
 * @param core: Core TCStrings data request
 * @param oobAllowed: OOB Allowed TCStrings data request
 * @param oobDisclosed: OOB Disclosed TCStrings data request
 * @param publisherTCData: Publisher TCStrings data request
 */
@Serializable
data class TCStringDataRequest(
    val core: CoreTCStringData,
    val oobAllowed : OOBTCStringData?,
    val oobDisclosed : OOBTCStringData?,
    val publisherTCData: PublisherTCStringData?
)
