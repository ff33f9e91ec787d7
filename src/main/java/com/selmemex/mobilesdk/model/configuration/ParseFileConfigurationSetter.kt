package com.selmemex.mobilesdk.model.configuration

import kotlinx.serialization.json.JsonBuilder as c

/**
 * Same effect as DefaultConfigurationSetter: sets b to true on the builder.
 */
object ParseFileConfigurationSetter : (c) -> Unit {
    override fun invoke(builder: c) {
        builder.apply {
            ignoreUnknownKeys = true
        }
    }
}
