/*
 * Json builder action that makes decoding skip unknown keys instead of failing on them.
 */
package com.selmemex.mobilesdk.database

import kotlinx.serialization.json.JsonBuilder

internal object DisclosureListDecodeSettings : (JsonBuilder) -> Unit {

    override fun invoke(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}
