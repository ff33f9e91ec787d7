/*
 * Carries optional UI settings decoded with kotlinx.serialization; every property defaults to
 * null, so any key may be absent from the input.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The three buttons with SerialName read from the shorter keys acceptBtn, saveAndExitBtn and
 * denyBtn, while manageSettingsBtn keeps its property name. Only the six color fields are var, so
 * they can be changed after decoding.
 */
@Serializable
data class UiConfig(
    val isDarkMode: Boolean? = null,
    var backgroundColor: String? = null,
    var headerColor: String? = null,
    var tabTitleFontColor: String? = null,
    var paragraphFontColor: String? = null,
    var accentFontColor: String? = null,
    var navigationLinkFontColor: String? = null,
    @SerialName("acceptBtn")
    val acceptButton: ButtonConfig? = null,
    @SerialName("saveAndExitBtn")
    val saveAndExitButton: ButtonConfig? = null,
    @SerialName("denyBtn")
    val denyButton: ButtonConfig? = null,
    val manageSettingsBtn: ButtonConfig? = null,
    val headerLogoUrl: String? = null,
    val headerTitle: String? = null,
    val secondaryBackgroundColor: String? = null,
    val lastFocusElement: String? = null
)
