/*
 * A ResultListener holding a coroutine Continuation and a tag as read-only properties.
 */
package app.consent

import app.consent.callback.ResultListener
import kotlin.coroutines.Continuation

class PLSdkConfig(val context: Continuation<*>, val tag: String) : ResultListener
