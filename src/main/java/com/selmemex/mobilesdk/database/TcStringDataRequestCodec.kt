/*
 * Room converter between a TC string data request and JSON text. Null maps to null in both
 * directions, and decoding ignores unknown keys.
 */
package com.selmemex.mobilesdk.database

import androidx.room.TypeConverter
import com.selmemex.mobilesdk.model.TCStringDataRequest
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class TcStringDataRequestCodec {

    @TypeConverter
    fun encode(request: TCStringDataRequest?): String? =
        request?.let { Json(builderAction = TcStringJsonSettings).encodeToString(it) }

    @TypeConverter
    fun decode(json: String?): TCStringDataRequest? =
        json?.let { Json(builderAction = TcStringJsonSettings).decodeFromString<TCStringDataRequest>(it) }
}
