/*
 * Holds one vendor's consent declarations as a serializable model, derives its ID-range flags, and
 * loads its disclosures asynchronously for callers.
 */
package com.selmemex.mobilesdk.model

import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.persistence.logError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

@Serializable
@Suppress("unused")
data class Vendor(
    var id: Int,
    var name: String? = null,
    var purposes: List<Int>? = null,
    var legIntPurposes: List<Int>? = null,
    var flexiblePurposes: List<Int>? = null,
    var specialPurposes: List<Int>? = null,
    var features: List<Int>? = null,
    var specialFeatures: List<Int>? = null,
    var policyUrl: String? = null,
    var disclosures: List<Disclosure>? = null,
    var deviceStorageDisclosureUrl: String? = null,
    var usesNonCookieAccess: Boolean? = null,
    var cookieMaxAgeSeconds: Long? = null,
    var overflow: Overflow? = null
) {
    /**
     * The no-argument constructor sets id to 0, name and policyUrl to empty strings and the six
     * purpose and feature lists to empty lists, leaving the rest null.
     */
    constructor() : this(
        0,
        "",
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList(),
        emptyList(),
        "",
        null,
        null,
        null,
        null
    )

    // Custom vendor ids are offset by 10000 and written without the offset
    val idForTCString: Int get() = if (id > 10000) id - 10000 else id

    /**
     * An id must be strictly above 10000, so 10000 itself is not custom but 10005 is.
     */
    val isCustom: Boolean get() = id > 10000

    /**
     * Every id above 20000 is also custom, so 20003 gives idForTCString 10003.
     */
    val isFromATPList: Boolean get() = id > 20000

    /**
     * Fetches on the IO dispatcher and always calls back on Main with a non-null list.
     */
    fun getDisclosures(callback: LRVendorDisclosuresCallback) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val disclosureList = withContext(Dispatchers.IO) {
                    LRPrivacyManagerHelper.instance.getDisclosureData(id)
                }
                callback.invoke(disclosureList ?: emptyList())
            } catch (exception: Exception) {
                // Any failure is logged and reported as an empty list instead of propagating.
                logError(this, exception.localizedMessage)
                callback.invoke(emptyList())
            }
        }
    }
}
