/*
 * Holds TCF consent data as a data class whose fields are all nullable and default to null, so an
 * instance can be built from only the values known.
 */
package com.selmemex.mobilesdk.model.tcfcommands

data class TCData(
    val tcString: String? = null,
    val tcfPolicyVersion: Int? = null,
    val cmpId: Int? = null,
    val cmpVersion: Int? = null,
    val gdprApplies: Boolean? = null,
    val eventStatus: String? = null,
    val cmpStatus: String? = null,
    val isServiceSpecific: Boolean? = null,
    val useNonStandardStacks: Boolean? = null,
    val publisherCC: String? = null,
    val purposeOneTreatment: Boolean? = null,
    val outOfBand: OutOfBand? = null,
    val purposes: PairConsents? = null,
    val vendor: PairConsents? = null,
    val specialFeatureOptins: Map<String, Boolean>? = null,
    val publisher: Publisher? = null,
    var listenerId: String? = null,
    val addtlConsent: String? = null
)
