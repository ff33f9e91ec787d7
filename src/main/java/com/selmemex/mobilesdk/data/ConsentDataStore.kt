package com.selmemex.mobilesdk.data

import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangTopic
import com.selmemex.mobilesdk.model.configuration.Topics

/**
 * Reads the privacy information topics of the loaded configuration for the screens.
 */
object ConsentDataStore {

    /**
     * The topics in the given language: Topics holds one list per language code, looked up by that
     * code as ConfigurationHandler looks up the localization. An unknown code gives the English ones.
     */
    @Suppress("UNCHECKED_CAST")
    fun getTopics(language: String, configuration: Configuration?): List<LangTopic>? {
        val topics = configuration?.topics ?: return null
        val inLanguage = try {
            // The code must equal a Topics property name exactly, case included: "de" works, "DE"
            // finds no field and gives English.
            Topics::class.java.getDeclaredField(language).apply { isAccessible = true }.get(topics) as List<LangTopic>?
        } catch (e: NoSuchFieldException) {
            null
        }
        // A language present but null also falls back to English; with English null too, the
        // result is null.
        return inLanguage ?: topics.en
    }
}
