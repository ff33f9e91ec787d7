package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * A special purpose of the global vendor list, stored in English with its other languages in languageMap.
 */
@Serializable
data class SpecialPurpose(
    var id: Int,
    var name: String? = null,
    var description: String? = null,
    var descriptionLegal: String? = null,
    var languageMap: MutableMap<String, Translation>? = null
) {
    /** A copy with the texts of the given language, or this one when that language is missing. */
    fun getTranslated(language: String): SpecialPurpose = languageMap?.get(language)?.let {
        // A text missing from the translation becomes null rather than the English one; id and
        // languageMap are kept.
        copy(name = it.name, description = it.description, descriptionLegal = it.descriptionLegal)
    } ?: this

    /** The drawable shown beside a SpecialPurpose's name in the lists. */
    object Icons {
        /**
         * Every special purpose gets the same drawable; id is not read.
         */
        fun getIconById(id: Int): Int = com.selmemex.mobilesdk.R.drawable.ic_20
    }
}
