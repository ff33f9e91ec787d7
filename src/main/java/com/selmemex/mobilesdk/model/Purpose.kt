package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * A purpose of the global vendor list, stored in English with its other languages in languageMap.
 */
@Serializable
data class Purpose(
    var id: Int,
    var name: String? = null,
    var description: String? = null,
    var descriptionLegal: String? = null,
    var languageMap: MutableMap<String, Translation>? = null
) {
    /** A copy with the texts of the given language, or this one when that language is missing. */
    fun getTranslated(language: String): Purpose = languageMap?.get(language)?.let {
        // A text missing from the translation becomes null rather than the English one; id and
        // languageMap are kept.
        copy(name = it.name, description = it.description, descriptionLegal = it.descriptionLegal)
    } ?: this

    /** Custom purposes are the publisher's own, numbered after the 24 of the standard (see VendorListHandler's offset). */
    val isCustom: Boolean get() = id > 24

    /** The drawable shown beside a Purpose's name in the lists. */
    object Icons {
        /**
         * One drawable for every purpose, custom or not; id is not read.
         */
        fun getIconById(id: Int): Int = com.selmemex.mobilesdk.R.drawable.ic_18
    }
}
