/*
 * An IOException carrying either a plain message or one formatted from a template, a property name
 * and two floats in the default locale.
 */
package com.selmemex.mobilesdk.error

import java.io.IOException
import java.util.Locale

class FormattedIOException : IOException {
    constructor(detailMessage: String) : super(detailMessage)

    constructor(message: String, property: String, firstValue: Float, secondValue: Float) : super(
        String.format(
            Locale.getDefault(),
            message,
            property,
            firstValue,
            secondValue
        )
    )
}
