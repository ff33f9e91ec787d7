/*
 * Carries optional custom font settings decoded by kotlinx.serialization, where JSON keys differ
 * from property names via SerialName.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so omitted keys decode as null.
 */
@Serializable
data class CustomFontConfiguration(
    @SerialName("useCustomFont") var useCustomProvidedFont: Boolean? = null,
    @SerialName("regularFontName") var androidRegularFontName: String? = null,
    @SerialName("semiBoldFontName") var androidSemiBoldFontName: String? = null,
    @SerialName("boldFontName") var androidBoldFontName: String? = null
)
