/*
 * Json builder action for request JSON that lets decoding ignore keys the model does not declare.
 */
package com.selmemex.mobilesdk.database

import kotlinx.serialization.json.JsonBuilder

internal object TcStringJsonSettings : (JsonBuilder) -> Unit {

    override fun invoke(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}
