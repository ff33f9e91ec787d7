/*
 * Room converter between integer lists and JSON text that reuses the disclosure settings, so
 * unknown keys are ignored. A null string decodes to null.
 */
package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

public class IntListCodec {

    @TypeConverter
    public fun encode(list: List<Int>?): String = Json(builderAction = DisclosureListDecodeSettings).encodeToString(list)

    @TypeConverter
    public fun decode(json: String?): List<Int>? = json?.let {
        Json(builderAction = DisclosureListDecodeSettings).decodeFromString(it)
    }
}
