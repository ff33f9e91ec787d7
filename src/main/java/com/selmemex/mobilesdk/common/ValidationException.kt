/*
 * Another SdkException subtype; code outside this module can catch but not construct it.
 */
package com.selmemex.mobilesdk.common

class ValidationException internal constructor(message: String) : SdkException(message)
