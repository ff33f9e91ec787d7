/*
 * An SdkException subtype whose constructor is visible only within this module.
 */
package com.selmemex.mobilesdk.common

class SdkInitException internal constructor(message: String) : SdkException(message)
