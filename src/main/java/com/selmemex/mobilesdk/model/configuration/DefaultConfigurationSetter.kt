package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.json.JsonBuilder as c

/**
 * Stateless singleton usable wherever a (c) -> Unit configuration block is expected.
 */
object DefaultConfigurationSetter : (c) -> Unit {
    override fun invoke(builder: c) {
        builder.apply {
            ignoreUnknownKeys = true
        }
    }
}
