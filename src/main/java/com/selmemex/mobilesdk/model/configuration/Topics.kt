package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.Serializable

/**
 * The privacy information topics, one list per language code.
 */
@Serializable
data class Topics(
    val bg: List<LangTopic>? = null,
    val cs: List<LangTopic>? = null,
    val da: List<LangTopic>? = null,
    val de: List<LangTopic>? = null,
    val el: List<LangTopic>? = null,
    val en: List<LangTopic>? = null,
    val es: List<LangTopic>? = null,
    val et: List<LangTopic>? = null,
    val fi: List<LangTopic>? = null,
    val fr: List<LangTopic>? = null,
    val ga: List<LangTopic>? = null,
    val hr: List<LangTopic>? = null,
    val hu: List<LangTopic>? = null,
    val it: List<LangTopic>? = null,
    val lt: List<LangTopic>? = null,
    val lv: List<LangTopic>? = null,
    val mt: List<LangTopic>? = null,
    val nl: List<LangTopic>? = null,
    val pl: List<LangTopic>? = null,
    val pt: List<LangTopic>? = null,
    val ro: List<LangTopic>? = null,
    val sk: List<LangTopic>? = null,
    val sl: List<LangTopic>? = null,
    val sv: List<LangTopic>? = null
)
