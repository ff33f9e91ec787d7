/*
 * Disclosure kinds, each encoded by its lowercase SerialName rather than its constant name.
 */
package com.selmemex.mobilesdk.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DisclosureType {
    @SerialName("cookie") COOKIE,
    @SerialName("web") WEB,
    @SerialName("app") APP
}
