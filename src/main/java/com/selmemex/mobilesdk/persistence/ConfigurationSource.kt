/*
 * Saves a Configuration as JSON in the app's private file storage and reads it back. Reading
 * suspends the caller while an IO-dispatcher coroutine decodes the file, ignoring unknown keys,
 * and yields null on any failure. Writing returns at once after launching into a fresh scope, so a
 * read made right after it may still find the previous file or none.
 */
package com.selmemex.mobilesdk.persistence

import android.content.Context
import com.selmemex.mobilesdk.model.configuration.Configuration
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class ConfigurationSource(private val appContext: Context) {
    /**
     * Tries to read a [Configuration] stored locally by this SDK and returns it.
     * If reading the file fails, `null` is returned.
     */
    suspend fun getConfiguration(): Configuration? = GlobalScope.async(Dispatchers.IO) {
        try {
            val stringBuilder = StringBuilder()
            val reader = BufferedReader(
                InputStreamReader(
                    appContext.openFileInput(
                        "gdpr-mobile-selmemex.json"
                    )
                )
            )
            // The stored configuration is written as a single line of JSON.
            val line = reader.readLine()
            // An empty file makes readLine return null, so this loop throws and the final catch
            // turns that into a null result.
            for (character in line) {
                stringBuilder.append(character)
            }
            reader.close()
            val jsonConfig = Json {
                ignoreUnknownKeys = true
            }

            return@async jsonConfig.decodeFromString<Configuration>(stringBuilder.toString())
        } catch (e: FileNotFoundException) {
            // FileNotFoundException extends IOException, so this catch must come first to log the
            // first-start message.
            logInfo("Configuration file not found because SDK is started for the first time.")
        } catch (e: IOException) {
            logSevere("Error reading stored configuration.")
        } catch (e: Exception) {
            logSevere("Configuration reading failed.")
        }
        return@async null
    }.await()

    /**
     * Stores a [configuration] in the app's private file storage, where [getConfiguration] reads it.
     */
    fun storeConfiguration(configuration: Configuration) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val content = Json.encodeToString<Configuration>(configuration)
                // MODE_PRIVATE replaces any existing file, so each store overwrites the previous
                // configuration entirely.
                val outputStream = appContext.openFileOutput(
                    "gdpr-mobile-selmemex.json",
                    Context.MODE_PRIVATE
                )
                outputStream.write(content.toByteArray())
                outputStream.close()
                logInfo("Configuration stored successfully.")

            } catch (e: Exception) {
                // Failures are only logged; the caller is never told the write did not happen.
                logSevere("Configuration saving failed.")
            }
        }
    }
}
