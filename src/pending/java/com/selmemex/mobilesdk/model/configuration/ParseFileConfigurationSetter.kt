package com.selmemex.mobilesdk.model.configuration

import j.b.m.c

/**
 * Same effect as DefaultConfigurationSetter: sets b to true on the builder.
 */
object ParseFileConfigurationSetter : (c) -> Unit {
    override fun invoke(builder: c) {
        builder.apply {
            b = true
        }
    }
}
