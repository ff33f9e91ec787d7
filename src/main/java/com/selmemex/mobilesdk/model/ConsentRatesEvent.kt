package com.selmemex.mobilesdk.model

/**
 * How much of the consent asked for the user gave, as the audit and daily-user logs report it.
 */
enum class ConsentRatesEvent {
    /**
     * DauData carries this as a String, so the daily-user record holds text.
     */
    FULL_CONSENT,
    PARTIAL_CONSENT,
    NO_CONSENT,
    VENDORS_ACCEPTED,
    VENDORS_ACCEPTED_BUT_NOT_LEGINT,
    VENDORS_ACCEPTED_BUT_NOT_LEGINT_OR_ALL_EXCLUDE,
    VENDORS_DECLINED,
    GDPR_NOT_APPLIED,
    UNKNOWN
}
