/*
 * An exception that carries an IAPError and uses the error's string value as its message.
 */
package com.melvodex.iap

class IAPException(
    val error: IAPError
) : Exception(error.value)
