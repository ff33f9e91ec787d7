/*
 * Holds publisher configuration as four nullable lists of Purpose, SpecialPurpose and Feature
 * values plus nullable name and policy URL strings.
 */
package com.selmemex.mobilesdk.model.configuration

import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialPurpose
import kotlinx.serialization.Serializable

/**
 * With default serializer settings, each key must still be present in the input even though its
 * value may be null.
 */
@Serializable
data class Publisher(
    val purposes: List<Purpose>?,
    val legIntPurposes: List<Purpose>?,
    val specialPurposes: List<SpecialPurpose>?,
    val features: List<Feature>?,
    val name: String?,
    val policyUrl: String?
)
