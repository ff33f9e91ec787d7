package com.selmemex.plsdkandroid.model

import app.json.JsonConverter
import app.selmemex.subjectdata.constants.ConsentConstants
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Represents a subject's data, turned into a request body by [getRequestBody].
 * It can store any subject's data, including consent data.
 * <br>
 * Properties:
 * @property identifyingField The name of the field used to identify the subject.
 * @property identifyingValue The value of the identifying field for this subject, can be any value.
 * @property IAB_TCString IAB TCF consent string.
 * @property LR_TCString TCF consent string stored alongside the IAB one.
 * @property IABTCF_AddtlConsent Additional consent string.
 * @property LR_auditId Audit ID.
 * @property LR_TCF_configVersion The version of the TCF configuration, -1 when not set.
 * @property LR_lastShownTime Timestamp of when the consent prompt was last shown to the user, -1 when not set.
 */
@Serializable
data class PMSubjectData(
    @SerialName("IABTCF_TCString")
    val IAB_TCString: String?,
    @SerialName("LR_TCString")
    val LR_TCString: String?,
    @SerialName("IABTCF_AddtlConsent")
    val IABTCF_AddtlConsent: String?,
    val LR_auditId: String?,
    val LR_TCF_configVersion: Int?,
    val LR_lastShownTime: Long?,
    @Contextual
    val identifyingValue: Any,
    val identifyingField: String
) {

    /**
     * Fields that are null, blank or -1 are left out, so an all-empty subject with null
     * additionalData gives an empty map.
     */
    fun getRequestBody(additionalData: Map<String, Any>?): Map<String, JsonElement> {
        val tempMutableMap = mutableMapOf<String, Any>()
        if (!(IAB_TCString.isNullOrBlank()))
            tempMutableMap[ConsentConstants.StorageKey.IAB_TC_STRING_KEY.value] = IAB_TCString
        if (!(LR_TCString.isNullOrBlank()))
            tempMutableMap[ConsentConstants.StorageKey.LR_TC_STRING_KEY.value] = LR_TCString
        if (!(IABTCF_AddtlConsent.isNullOrBlank()))
            tempMutableMap[ConsentConstants.StorageKey.IABTCF_ADDTLCONSENT_KEY.value] = IABTCF_AddtlConsent
        if (!(LR_auditId.isNullOrBlank()))
            tempMutableMap[ConsentConstants.StorageKey.LIVE_RAMP_AUDIT_ID_KEY.value] = LR_auditId
        // -1 means not set for the version and the timestamp, so 0 is still sent.
        if (LR_TCF_configVersion != null && LR_TCF_configVersion != -1)
            tempMutableMap[ConsentConstants.StorageKey.LIVE_RAMP_TCF_CONFIG_VERSION_KEY.value] = LR_TCF_configVersion
        if (LR_lastShownTime != null && LR_lastShownTime != -1L)
            tempMutableMap[ConsentConstants.StorageKey.LAST_INTERACTION_TIME_KEY.value] = LR_lastShownTime
        // Only a blank String value is skipped; non-String values such as 0 are kept. A blank
        // field name always drops the pair.
        if (!(identifyingField.isBlank()) && !((identifyingValue is String && (identifyingValue as? String)?.isBlank() == true))) {
            tempMutableMap[identifyingField] = identifyingValue
        }

        val mutableMap = additionalData?.let {
            val jsonConverter = JsonConverter()
            jsonConverter.toJsonElements(it).toMutableMap()
        } ?: mutableMapOf()
        // Subject fields are added last, so they overwrite any additionalData entry with the same
        // key.
        mutableMap.putAll(JsonConverter().toJsonElements(tempMutableMap))
        return mutableMap
    }
}
