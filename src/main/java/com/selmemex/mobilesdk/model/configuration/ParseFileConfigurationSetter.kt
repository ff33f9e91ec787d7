/*
 * Stateless JsonBuilder block that makes decoding skip JSON keys the target class doesn't declare.
 */
package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.json.JsonBuilder

object ParseFileConfigurationSetter : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.apply {
            // Otherwise decoding throws on the first unknown key.
            ignoreUnknownKeys = true
        }
    }
}
