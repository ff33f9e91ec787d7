/*
 * Room type converter that stores a disclosure list as JSON text. Each call builds a Json instance
 * that ignores unknown keys. A null string decodes to null, and a null list encodes as the JSON
 * literal null.
 */
package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import com.selmemex.mobilesdk.model.Disclosure
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

public class DisclosureListCodec {

    @TypeConverter
    public fun encode(list: List<Disclosure>?): String = Json(builderAction = DisclosureListDecodeSettings).encodeToString(list)

    @TypeConverter
    public fun decode(json: String?): List<Disclosure>? =
        json?.let { Json(builderAction = DisclosureListDecodeSettings).decodeFromString<List<Disclosure>?>(it) }
}
