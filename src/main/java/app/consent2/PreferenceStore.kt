/*
 * Keeps consent state in two SharedPreferences instances. TCF and other consent keys are read from
 * and written to the default preferences, while the stored user id, its type and its IV come from
 * the optional secondary preferences. Reads go through getString and getInt, which return null and
 * -1 for absent keys. Writes go through putString, putInt and removeKey; each opens its own editor
 * and applies it asynchronously, and a null preferences argument turns the write into a no-op.
 */
package app.consent2

import android.content.SharedPreferences
import android.os.Build
import android.util.Base64
import com.selmemex.mobilesdk.util.UiResourceMaps.IabTcfKey
import com.selmemex.mobilesdk.util.UiResourceMaps.SelmeMexKey
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * Encapsulates access to SharedPreferences.
 *
 * @param defaultPrefs The default SharedPreferences instance.
 * @param secondaryPrefs The secondary SharedPreferences instance holding the stored user id.
 */
class PreferenceStore(
    private val defaultPrefs: SharedPreferences,
    private val secondaryPrefs: SharedPreferences?
) {

    init {
        // Two maps are created here but never kept.
        HashMap<String, Any?>()
        HashMap<String, Any?>()
    }

    /** The default preferences, where the IAB TCF keys are kept. */
    val preferences: SharedPreferences get() = defaultPrefs

    fun getAuditId(): String? = getString(defaultPrefs, SelmeMexKey.LIVE_RAMP_AUDIT_ID_KEY.value)
    /**
     * An absent key comes back from getInt as -1 and is reported as null, so a stored -1 is also
     * reported as null.
     */
    fun getGdprApplies(): Int? {
        val result = getInt(defaultPrefs, IabTcfKey.IABTCF_GDPR_APPLIES_KEY.value)
        return if (result == -1) null else result
    }
    /**
     * A missing value counts as 0; a stored value that is not a decimal number makes toLong throw
     * NumberFormatException.
     */
    val lastUserInteractionTime: Long get() = (getString(defaultPrefs, SelmeMexKey.LAST_USER_INTERACTION_TIME.value) ?: "0").toLong()
    fun getTcString(): String? = getString(defaultPrefs, IabTcfKey.IABTCF_TC_STRING_KEY.value)
    fun getSelmeMexTcString(): String? = getString(defaultPrefs, SelmeMexKey.LIVE_RAMP_TC_STRING_KEY.value)

    fun setTcfConfigVersion(version: Int) {
        putInt(defaultPrefs, SelmeMexKey.LIVE_RAMP_TCF_CONFIG_VERSION.value, version)
    }

    fun setConsentAccepted(accepted: Boolean) {
        putString(defaultPrefs, SelmeMexKey.CONSENT_ACCEPT.value, accepted.toString())
    }

    fun setNextResurfaceTime(time: Long) {
        putString(defaultPrefs, SelmeMexKey.NEXT_RESURFACE_TIME.value, time.toString())
    }

    /**
     * Returns null when no user id is stored, and also when the secondary preferences are null,
     * because both reads then fall back to an empty string.
     */
    fun getStoredUserValue(): Any? {
        val userId = secondaryPrefs?.let { getString(it, SelmeMexKey.USER_ID.value) }.orEmpty()
        val userIdType = secondaryPrefs?.let { getString(it, SelmeMexKey.USER_ID_TYPE.value) }.orEmpty()

        if (userId.isEmpty()) {
            return null
        }

        // The stored id is read as URL-safe Base64 without padding or line breaks; malformed text
        // throws IllegalArgumentException here, before the try.
        val encodedBytes = Base64.decode(userId, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        // From API 23 the bytes are AES/GCM ciphertext, decrypted with the keystore key and the IV
        // stored under "LR_iv". Any exception inside the try gives a null string, including a
        // missing IV or a missing key entry, which fails the cast. Below API 23 the decoded bytes
        // are read directly as UTF-8.
        val decodedString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            val ivString = secondaryPrefs?.getString("LR_iv", null)
            try {
                val ivBytes = Base64.decode(ivString, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // The 128 is the GCM tag length in bits; ciphertext that fails the tag check makes
                // doFinal throw, which ends in the null result.
                val spec = GCMParameterSpec(128, ivBytes)
                val secretKeyEntry = keyStore.getEntry("com.selmemex.mobilesdk.alias", null) as KeyStore.SecretKeyEntry
                cipher.init(Cipher.DECRYPT_MODE, secretKeyEntry.secretKey, spec)
                val decryptedUserIdBytes = cipher.doFinal(encodedBytes)
                String(decryptedUserIdBytes, StandardCharsets.UTF_8)
            } catch (ex: Exception) {
                null
            }
        } else {
            String(encodedBytes, StandardCharsets.UTF_8)
        }

        // The stored type picks the result type, and a null string stays null. The conversion runs
        // outside the try, so non-numeric text stored with type "Int" or "Long" throws
        // NumberFormatException.
        return when (userIdType) {
            "Int" -> decodedString?.toInt()
            "Long" -> decodedString?.toLong()
            else -> decodedString
        }
    }

    /**
     * A null cmpSdkId falls back to 3 and a null policyVersion to 2, and the SDK version key is
     * always written as 1. The five puts are separate applies, not one atomic edit.
     */
    fun setIabTcfFields(cmpSdkId: Int?, policyVersion: Int?, publisherCountryCode: String, purposeOneTreatment: Int) {
        putInt(defaultPrefs, IabTcfKey.IABTCF_CMP_SDK_ID_KEY.value, cmpSdkId ?: 3)
        putInt(defaultPrefs, IabTcfKey.IABTCF_CMP_SDK_VERSION_KEY.value, 1)
        putInt(defaultPrefs, IabTcfKey.IABTCF_POLICY_VERSION_KEY.value, policyVersion ?: 2)
        putString(defaultPrefs, IabTcfKey.IABTCF_PUBLISHER_CC_KEY.value, publisherCountryCode)
        putInt(defaultPrefs, IabTcfKey.IABTCF_PURPOSE_ONE_TREATMENT_KEY.value, purposeOneTreatment)
    }

    /** Removes every IAB TCF key, restrictions included, before a new string's values are written. */
    fun clearTcfData() {
        IabTcfKey.values().forEach { removeKey(defaultPrefs, it.value) }
        // Keys that only start with the restriction prefix are not matched by the exact-name
        // removal above, so they are found by prefix here.
        removePublisherRestrictions()
    }

    fun setStorageRecreated(recreated: Boolean) {
        putString(defaultPrefs, "LR_storageRecreated", recreated.toString())
    }

    fun removeKey(prefs: SharedPreferences?, key: String) {
        prefs?.edit()?.remove(key)?.apply()
    }

    /**
     * Removes all publisher restriction keys from the default preferences.
     */
    fun removePublisherRestrictions() {
        // The matching keys are gathered into a list before any removal starts.
        val restrictionKeys = defaultPrefs.all.keys.filter {
            it.startsWith(IabTcfKey.IABTCF_PUBLISHER_RESTRICTIONS_KEY.value)
        }
        restrictionKeys.forEach { removeKey(defaultPrefs, it) }
    }

    fun getString(prefs: SharedPreferences, key: String): String? = prefs.getString(key, null)
    fun getInt(prefs: SharedPreferences, key: String): Int = prefs.getInt(key, -1)
    fun putString(prefs: SharedPreferences?, key: String, value: String) {
        prefs?.edit()?.putString(key, value)?.apply()
    }
    fun putInt(prefs: SharedPreferences?, key: String, value: Int) {
        prefs?.edit()?.putInt(key, value)?.apply()
    }
}
