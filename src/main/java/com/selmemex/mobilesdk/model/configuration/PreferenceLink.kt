/*
 * Serializable group of six optional settings, each defaulting to null when not given.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * Silences detekt's long-parameter-list check on this six-field constructor.
 */
@Suppress("detekt.LongParameterList")
@Serializable
data class PreferenceLink(
    val enabled: Boolean? = null,
    val apiKey: String? = null,
    val identifyingField: String? = null,
    val consentTriggerVersion: Long? = null,
    val timeoutValue: Long? = null,
    val timeoutOption: String? = null
)
