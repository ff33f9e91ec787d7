package com.selmemex.mobilesdk.persistence

import android.content.Context
import com.selmemex.mobilesdk.model.VendorList
import java.io.IOException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class PlRepository(
    private val appContext: Context
) {
    /**
     * Attempts to read the file [jsonFileName] and if successful, convert the json object to a [VendorList].
     * Returns `null` when the file can't be read or is blank.
     * @throws SerializationException When the [VendorList] can't be parsed from the provided json.
     */
    fun loadVendorList(jsonFileName: String): VendorList? {
        // The whole asset is read into memory. A missing or unreadable asset becomes null rather
        // than an exception.
        val vendorListContent: String? = try {
            appContext.resources.assets.open(
                jsonFileName
            ).let { inputStream ->
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                inputStream.close()
                String(bytes)
            }
        } catch (e: IOException) {
            logSevere("Load file from assets failed. $e")
            null
        }
        // Blank content returns null. Decoding errors are not caught here and reach the caller.
        return if (!vendorListContent.isNullOrBlank()) {
            // Extra keys in the asset are ignored during decoding.
            Json {
                ignoreUnknownKeys = true
            }.decodeFromString<VendorList>(vendorListContent)
        } else {
            null
        }
    }
}
