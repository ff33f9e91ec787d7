/*
 * Extension helpers that send info, error and debug lines through ViewGroupUtilsApi14. Each line
 * is tagged with the calling object or with a given source.
 */
package com.selmemex.mobilesdk.persistence

import androidx.transition.ViewGroupUtilsApi14

/** Logs an info line tagged with the caller. */
internal fun Any.logInfo(message: String) = ViewGroupUtilsApi14.logInfo(this, message)

/** Logs an error tagged with the caller. */
internal fun Any.logSevere(message: String) = ViewGroupUtilsApi14.logError(this, message)
/**
 * Debug line tagged with the receiver object.
 */
internal fun Any.logDebug(message: String) = ViewGroupUtilsApi14.logDebug(this, message)

/** Logs an error tagged with the given source. */
internal fun logError(source: Any, message: String?) = ViewGroupUtilsApi14.logError(source, message.orEmpty())
