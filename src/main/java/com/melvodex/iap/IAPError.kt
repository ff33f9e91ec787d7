/*
 * Lists in-app purchase failures, each with a lowercase string value, and turns numeric billing
 * response codes into them through fromCode. IAPException uses that string value as its message.
 */
package com.melvodex.iap

enum class IAPError(val value: String) {
    PLAY_STORE_UNAVAILABLE("play_store_unavailable"),
    IAP_SERVICE_TIMEOUT("iap_service_timeout"),
    REQUEST_NOT_SUPPORTED("request_not_supported"),

    USER_CANCELLED("user_cancelled"),
    DEVICE_NOT_SUPPORTED("device_not_supported"),
    ITEM_UNAVAILABLE("item_unavailable"),
    DEVELOPER_ERROR("developer_error"),
    ERROR("error"),
    ITEM_ALREADY_OWNED("item_already_owned"),
    ITEM_NOT_OWNED("item_not_owned"),

    /**
     * These values have no code in fromCode, so they only come from being named directly.
     */
    PURCHASE_FLOW_NOT_STARTED("purchase_flow_not_started"),

    UNSPECIFIC_PAYMENT_STATE("unspecific_payment_state"),

    PENDING_PAYMENT("pending_payment"),

    QUERY_SKU_FAILED("query_sku_failed"),

    ACKNOWLEDGE_FAILED("acknowledge_failed"),

    UNKNOWN("unknown"),
    ;

    companion object {
        // Maps a billing response code to its error; unknown codes become UNKNOWN
        fun fromCode(code: Int) = when (code) {
            -1 -> PLAY_STORE_UNAVAILABLE
            // Code 0 also yields UNKNOWN, so fromCode never reports success; fromCode(0) and
            // fromCode(99) both return UNKNOWN.
            0 -> UNKNOWN
            1 -> USER_CANCELLED
            // Codes -1 and 2 both give PLAY_STORE_UNAVAILABLE, so the error alone cannot be mapped
            // back to one code.
            2 -> PLAY_STORE_UNAVAILABLE
            3 -> DEVICE_NOT_SUPPORTED
            4 -> ITEM_UNAVAILABLE
            5 -> DEVELOPER_ERROR
            6 -> ERROR
            7 -> ITEM_ALREADY_OWNED
            8 -> ITEM_NOT_OWNED

            -3 -> IAP_SERVICE_TIMEOUT
            -2 -> REQUEST_NOT_SUPPORTED
            else -> UNKNOWN
        }
    }
}
