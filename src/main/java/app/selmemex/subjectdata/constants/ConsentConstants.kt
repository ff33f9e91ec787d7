/*
 * Holds fixed values for the subject-data SDK: the status codes that PLNetworkManager.mapError
 * turns into PLError values, and the storage names and keys under which consent data is kept.
 * CONSENT_KEYS collects the values of all six *_KEY entries, in declaration order.
 */
package app.selmemex.subjectdata.constants

/**
 * SubjectData constants
 *
 */
object ConsentConstants {
    /**
     * Possible SDK error codes
     *
     */
    enum class ErrorCode(val value: Int) {
        OK(200),
        FORBIDDEN(403),
        NOT_FOUND(404),
        /**
         * Zero is not an HTTP status, so a code of 0 maps to the no-internet error in mapError.
         */
        NO_INTERNET(0),
        BAD_REQUEST(400)

    }
    /**
     * Keys used to store consent data accessible through SDK
     *
     */
    enum class StorageKey(val value: String) {
        IAB_TC_STRING("IABTCF_TCString"),
        IAB_TC_STRING_KEY("consentString"),
        LR_TC_STRING("LR_TCString"),
        LR_TC_STRING_KEY("customConsentString"),
        IABTCF_ADDTLCONSENT ("IABTCF_AddtlConsent"),
        IABTCF_ADDTLCONSENT_KEY("acString"),
        LIVE_RAMP_AUDIT_ID("LR_auditId"),
        LIVE_RAMP_AUDIT_ID_KEY("auditId"),
        LIVE_RAMP_TCF_CONFIG_VERSION("LR_TCF_configVersion"),
        LIVE_RAMP_TCF_CONFIG_VERSION_KEY("gdprMobileConfigVersion"),
        LAST_INTERACTION_TIME("LR_lastShownTime"),
        LAST_INTERACTION_TIME_KEY("lastInteraction"),
        /**
         * This entry has no *_KEY companion and is left out of CONSENT_KEYS.
         */
        LAST_SYNC_TIME("PL_serverConsentTime")
    }

    /**
     * Array containing keys of consent data to be accessible through SDK
     */
    val CONSENT_KEYS = arrayOf(
        StorageKey.IAB_TC_STRING_KEY.value,
        StorageKey.LR_TC_STRING_KEY.value,
        StorageKey.IABTCF_ADDTLCONSENT_KEY.value,
        StorageKey.LIVE_RAMP_AUDIT_ID_KEY.value,
        StorageKey.LIVE_RAMP_TCF_CONFIG_VERSION_KEY.value,
        StorageKey.LAST_INTERACTION_TIME_KEY.value,
    )
}
