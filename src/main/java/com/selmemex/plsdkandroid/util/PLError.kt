/*
 * Fixes a closed set of error kinds for the preference link code, each bound to one constant
 * English message when it is constructed. The message property is read-only, so a given kind
 * always reports the same text wherever it is used.
 */
package com.selmemex.plsdkandroid.util

/**
 * Errors of the preference link calls, each with the message that the SDK logs.
 */
enum class PLError(val message: String) {
    BAD_REQUEST_ERROR("Bad request."),
    FORBIDDEN_ERROR("Access forbidden."),
    NOT_FOUND_ERROR("Subject data not found."),
    NO_INTERNET_ERROR("No internet connection."),
    GENERAL_ERROR("Request failed."),
    UNKNOWN_ERROR("Unknown error."),
    GET_FROM_SERVER_ERROR("Getting subject data from the server failed."),
    UPDATE_ON_SERVER_ERROR("Updating subject data on the server failed."),
    UNKNOWN_SYNC_STATUS_ERROR("Unknown synchronization status."),
    IDENTIFYING_FIELD_NOT_FOUND("Identifying field not found."),
    TIMESTAMP_NOT_FOUND("Timestamp not found."),
    NO_DATA("No data.")
}
