/*
 * Room converter that stores a map of nullable keys to nullable translations as JSON text. It uses
 * the settings that ignore unknown keys, and a null string decodes to null.
 */
package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import com.selmemex.mobilesdk.model.Translation
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

public class TranslationMapCodec {

    @TypeConverter
    public fun encode(map: Map<String?, Translation?>?): String = Json(builderAction = DisclosureListDecodeSettings).encodeToString(map)

    @TypeConverter
    public fun decode(json: String?): Map<String?, Translation?>? = json?.let {
        Json(builderAction = DisclosureListDecodeSettings).decodeFromString(it)
    }
}
