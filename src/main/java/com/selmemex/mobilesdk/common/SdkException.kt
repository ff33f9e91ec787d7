package com.selmemex.mobilesdk.common

/**
 * Base class of the SDK's runtime exceptions.
 */
open class SdkException internal constructor(message: String) : RuntimeException(message)
