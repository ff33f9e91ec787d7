/*
 * An IllegalStateException subtype that only carries the message it is given.
 */
package com.selmemex.mobilesdk.encoding

class NotInitializedException(message: String) : IllegalStateException(message)
