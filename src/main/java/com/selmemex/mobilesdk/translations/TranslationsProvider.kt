package com.selmemex.mobilesdk.translations

import android.annotation.SuppressLint
import app.consent.core.base.BaseRepository
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangTopic
import com.selmemex.mobilesdk.persistence.PlRepository
import com.selmemex.mobilesdk.persistence.logSevere
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import java.util.Locale

class TranslationsProvider(
    private val retrofitClient: ApiEndpoint,
    private val assetReader: PlRepository?,
) : BaseRepository() {

    var translations: MutableMap<String, VendorList?>? = mutableMapOf()

    /**
     * Implements prioritized translations loading logic.
     * It first loads the bundled fallback translations, then tries to overwrite them with online ones
     * if fetching the latter succeeds.
     */
    suspend fun checkTranslations(
        configuration: Configuration?,
        language: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val loadXlsTranslations = async {
                    this@TranslationsProvider.logDebug("Loading fallback translations...")
                    configuration?.supportedLocales?.forEach { locale ->
                        val lang = if (locale.length > 2) {
                            // "en-US" becomes "en" and "DE" becomes "de", so asset file names and
                            // map keys use two lowercase letters.
                            locale.substring(0, 2).lowercase(Locale.getDefault())
                        } else {
                            locale.lowercase(
                                Locale.getDefault()
                            )
                        }
                        // No bundled file is loaded for the default language.
                        if (lang != DEFAULT_LOCALE) {
                            val translationsList = assetReader?.loadVendorList(
                                String.format(
                                    LOCALE_FILE_NAME_PATTERN,
                                    lang
                                )
                            )
                            translationsList?.parseVendorList()
                            translations?.put(
                                lang,
                                translationsList
                            )
                        }
                    }
                    this@TranslationsProvider.logDebug("Loading fallback translations finished.")
                }
                val fetchOnlineTranslations = async {
                    getOnlineTranslations(language)
                }

                // Fallback loading must finish before the online result is stored, so that an
                // online list for the same key replaces the bundled one rather than being
                // overwritten by it.
                loadXlsTranslations.await()
                val onlineTranslations = fetchOnlineTranslations.await()

                // The default language needs no online list, so it reports success even though
                // nothing was fetched.
                if (language != DEFAULT_LOCALE) {
                    if (onlineTranslations != null) {
                        // Stored under language exactly as passed, which may differ from the
                        // two-letter keys of the fallback entries.
                        translations?.put(language, onlineTranslations)
                        return@withContext true
                    } else return@withContext false
                } else return@withContext true

            } catch (exception: Exception) {
                logWarning("Error occurred while getting translations. ${exception}")
                // Errors in getOnlineTranslations are caught there and give null, so this branch
                // mostly catches failures while loading the bundled files.
                return@withContext false
            }
        }
    }

    /**
     * Requests the vendor list translated into the given language; returns null for the default language or on failure.
     */
    suspend fun getOnlineTranslations(
        language: String
    ): VendorList? {
        if (language != DEFAULT_LOCALE) {
            logInfo("Fetching selected language translations...")
            try {
                // Only the first two characters are sent, so "pt-BR" requests "pt"; the case is
                // left as passed.
                val lang = if (language.length > 2) language.substring(0, 2) else language
                val result = retrofitClient.languageService.fetchPurposes(lang)
                logDebug("Localization: $result")

                if (result.isSuccessful) {
                    val resultBody = result.body() as VendorList?
                    resultBody?.parseVendorList()
                    return resultBody
                } else {
                    logWarning("Fetching selected language error. ${result.errorBody()}")
                }
            } catch (e: Exception) {
                logWarning("Fetching selected language error. ${e}")
            }
        }

        return null
    }

    companion object {
        const val LOCALE_FILE_NAME_PATTERN = "purposes-%s.json"
        const val DEFAULT_LOCALE = "en"

        @SuppressLint("DefaultLocale")
        /**
         * This function retrieves a list of topics for a specified language from the given configuration object.
         *
         * @param selectedLanguage The language code for which topics are to be retrieved.
         * @param configuration The configuration object containing the topics.
         * @return A list of LangTopic objects for the specified language, the English topics if the language
         * is not found, or null if no topics are available.
         */
        fun getLangTopics(selectedLanguage: String, configuration: Configuration?): List<LangTopic>? {
            var topics: List<LangTopic>? = null

            try {
                if (configuration == null) {
                    logSevere("Topics not available.")
                    return null
                }
                if (configuration.topics != null) {
                    // Topics keeps one list per language code, looked up by field name
                    val field = configuration.topics!!::class.java.getDeclaredField(selectedLanguage)
                    field.isAccessible = true
                    topics = field.get(configuration.topics!!) as List<LangTopic>?
                }
            } catch (e: Exception) {
                logSevere("Topics not available. ${e.localizedMessage}")
                // Any failure, including a cast failure, yields the English topics, or null if
                // there are no topics.
                topics = configuration?.topics?.en
            }
            return topics
        }
    }
}
