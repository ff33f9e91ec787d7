package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.json.JsonBuilder

/**
 * Stateless singleton usable wherever a (JsonBuilder) -> Unit configuration block is expected.
 */
object DefaultConfigurationSetter : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.apply {
            ignoreUnknownKeys = true
        }
    }
}
