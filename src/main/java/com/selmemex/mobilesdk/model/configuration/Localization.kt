package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * The configuration's texts, one entry per language code; the screens look the entry up by the
 * language's name and fall back to English.
 */
@Serializable
data class Localization(
    val bg: LangLocalization? = null,
    val cs: LangLocalization? = null,
    val da: LangLocalization? = null,
    val de: LangLocalization? = null,
    val el: LangLocalization? = null,
    val en: LangLocalization? = null,
    val es: LangLocalization? = null,
    val et: LangLocalization? = null,
    val fi: LangLocalization? = null,
    val fr: LangLocalization? = null,
    val ga: LangLocalization? = null,
    val hr: LangLocalization? = null,
    val hu: LangLocalization? = null,
    val it: LangLocalization? = null,
    val lt: LangLocalization? = null,
    val lv: LangLocalization? = null,
    val mt: LangLocalization? = null,
    val nl: LangLocalization? = null,
    val pl: LangLocalization? = null,
    val pt: LangLocalization? = null,
    val ro: LangLocalization? = null,
    val sk: LangLocalization? = null,
    val sl: LangLocalization? = null,
    val sv: LangLocalization? = null
)
