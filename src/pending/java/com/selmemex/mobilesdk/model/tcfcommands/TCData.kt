package com.selmemex.mobilesdk.model.tcfcommands

/**
 * Every field is nullable. listenerId is the only var, so it can be set after construction while
 * the others stay fixed.
 */
data class TCData(
    val tcString: String?,
    val tcfPolicyVersion: Int?,
    val cmpId: Int?,
    val cmpVersion: Int?,
    val gdprApplies: Boolean?,
    val eventStatus: String?,
    val cmpStatus: String?,
    val isServiceSpecific: Boolean?,
    val useNonStandardStacks: Boolean?,
    val publisherCC: String?,
    val purposeOneTreatment: Boolean?,
    val outOfBand: OutOfBand?,
    val purposes: PairConsents?,
    val vendor: PairConsents?,
    val specialFeatureOptins: Map<String, Boolean>?,
    val publisher: Publisher?,
    var listenerId: String?,
    val addtlConsent: String?
)
