package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * What the notice discloses: whether it hides the purposes, which stacks it shows, and in what
 * order stacks and purposes come.
 */
@Serializable
data class Disclosure(
    val hide: Boolean? = null,
    val hideCustomPurposes: Boolean? = null,
    val stacks: List<Int>? = null,
    val stacksAndPurposesOrder: List<StacksAndPurposes>? = null
)
