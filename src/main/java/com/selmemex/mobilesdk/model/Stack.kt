package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * A stack of the global vendor list: purposes and special features shown together under one name.
 */
@Serializable
data class Stack(
    var id: Int,
    var purposes: List<Int>? = null,
    var specialFeatures: List<Int>? = null,
    var name: String? = null,
    var description: String? = null,
    var languageMap: MutableMap<String, Translation>? = null
) {
    /** A copy with the texts of the given language, or this one when that language is missing. */
    fun getTranslated(language: String): Stack = languageMap?.get(language)?.let {
        // Only name and description are translated; the purpose and feature ids stay, and a
        // missing text becomes null.
        copy(name = it.name, description = it.description)
    } ?: this
}
