/*
 * Pairs consent flags with legitimate-interest flags, each keyed by string.
 */
package com.selmemex.mobilesdk.model.tcfcommands

class PairConsents(
    val consents: Map<String, Boolean>,
    val legitimateInterests: Map<String, Boolean>
)
