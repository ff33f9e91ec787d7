/*
 * Holds the answer to a TCF ping command: consent-tool state, version numbers and whether GDPR
 * applies.
 */
package com.selmemex.mobilesdk.model.tcfcommands

data class PingReturn(
    val gdprApplies: Boolean?,
    val cmpLoaded: Boolean,
    val cmpStatus: String?,
    val displayStatus: String?,
    val apiVersion: String?,
    val cmpVersion: Int?,
    val cmpId: Int?,
    val gvlVersion: Int?,
    val tcfPolicyVersion: Int?
)
