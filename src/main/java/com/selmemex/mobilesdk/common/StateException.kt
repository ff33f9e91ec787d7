/*
 * A module-constructible SdkException subtype, catchable separately from its sibling exceptions.
 */
package com.selmemex.mobilesdk.common

class StateException internal constructor(message: String) : SdkException(message)
