/*
 * Pairs allowed and disclosed vendor maps, each from a string key to a boolean flag.
 */
package com.selmemex.mobilesdk.model.tcfcommands

data class OutOfBand(
    val allowedVendors: Map<String, Boolean>,
    val disclosedVendors: Map<String, Boolean>
)
