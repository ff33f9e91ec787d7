package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * One privacy information topic: its title, its HTML text and tip, and where it shows.
 */
@Serializable
data class LangTopic(
    val title: String? = null,
    val text: String? = null,
    val tip: String? = null,
    val icon: String? = null,
    val expanded: Boolean? = null,
    val showOnNotice: Boolean? = null,
    val displayPurposes: Boolean? = null
)
