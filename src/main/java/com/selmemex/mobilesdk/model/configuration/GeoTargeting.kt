package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * The countries where the consent notice applies.
 */
@Serializable
data class GeoTargeting(
    val allCountries: Boolean? = null,
    val countries: List<String>? = null,
    val includeSelection: Boolean? = null
)
