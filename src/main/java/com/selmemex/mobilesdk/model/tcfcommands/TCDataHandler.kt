/*
 * Answers a request for TC data by building a TCData snapshot from stored consent values and
 * passing it to a TCDataCallback. executeCommand checks the callback type, the GDPR-applies value
 * and the optional vendor id array, then calls getTcData. getTcData reads the preference store,
 * then on the IO dispatcher decodes the TC string into out-of-band vendor maps, and on the Default
 * dispatcher turns stored bit strings into maps keyed by id. A filter array narrows the vendor
 * maps and publisher restrictions to the listed ids. Without a filter, the maps cover every
 * position in the bit string, or every database vendor id for out-of-band data.
 */
package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context
import androidx.preference.PreferenceManager
import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.util.UiResourceMaps.IabTcfKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import consent.tcf.callbacks.TCDataCallback
import consent.decode.ConsentDecoder
import app.consent2.PreferenceStore as StoredPreferences
import tcstring.core.TcCoreSegment

internal class TCDataHandler {

    /**
     * A null context leaves both the store and the database null. The GDPR check below then
     * passes, and getTcData returns a TCData with gdprApplies false.
     */
    suspend fun executeCommand(command: Any?, parameter: Any?, context: Context?) {
        // The second store is read from LRPrivacyManagerHelper's context, not the context passed in,
        // so it can be null even when this one is not.
        val sharedPreferences = context?.let {
            StoredPreferences(
                PreferenceManager.getDefaultSharedPreferences(it.applicationContext),
                LRPrivacyManagerHelper.appContext?.applicationContext
                    ?.getSharedPreferences("com.selmemex.mobilesdk.preferences", Context.MODE_PRIVATE),
            )
        }
        // The database is only read when there is no vendor filter, to list every vendor id for
        // the out-of-band maps.
        val databaseManager = context?.let { ConsentDatabase(it.applicationContext) }

        // If the command is of any other type, the request only logs an error and no callback is
        // ever invoked.
        val data = command as? TCDataCallback ?: run {
            ViewGroupUtilsApi14.logError(this, "__tcfapi: getTCFData unexpected callback type.")
            return
        }

        // The caller gets no callback at all in this case. A null store gives null here, which is
        // not -1, so it passes.
        if (sharedPreferences?.getGdprApplies() == -1) {
            ViewGroupUtilsApi14.logError(this, "__tcfapi: GDPR applies is unknown.")
            return
        }

        // A parameter that is not an IntArray, such as a List, is treated like no filter.
        val vendorList = parameter as? IntArray
        if (vendorList == null || vendorList.isEmpty()) {
            val tcData = getTcData(databaseManager, sharedPreferences)
            // The success flag is true even when getTcData returns null after a parsing error.
            data.onTCData(tcData, true)
            ViewGroupUtilsApi14.logInfo(this, "__tcfapi: Sent callback for getTCFData.")
        } else {
            // A single id of zero or less rejects the whole request. For example, [3, 0, 5] yields
            // [0], so the callback gets (null, false).
            val invalidValues = vendorList.filter { it <= 0 }
            if (invalidValues.isNotEmpty()) {
                data.onTCData(null, false)
                ViewGroupUtilsApi14.logError(this, "__tcfapi: Invalid number found in getTCData parameters.")
                return
            }

            val tcData = getTcData(databaseManager, sharedPreferences, vendorList)
            data.onTCData(tcData, true)
            ViewGroupUtilsApi14.logInfo(this, "__tcfapi: Sent callback for filtered getTCFData.")
        }
    }

    /**
     * Returns a reduced TCData when GDPR does not apply. Otherwise it returns the full TCData, or
     * null if any exception is thrown while decoding or parsing.
     */
    suspend fun getTcData(
        databaseManager: ConsentDatabase?,
        sharedPreferences: StoredPreferences?,
        filter: IntArray? = null,
    ): TCData? {
        val data = sharedPreferences?.getTcString()
        val tcPolicyVersion = 2

        val cmpId = sharedPreferences?.getInt(
            sharedPreferences.preferences,
            IabTcfKey.IABTCF_CMP_SDK_ID_KEY.value
        )

        val cmpVersion = 1
        // Only a stored value of exactly 1 counts; 0, -1 or a null store all give false.
        val gdprApplies = sharedPreferences?.getGdprApplies() == 1
        if (!gdprApplies) {
            return TCData(
                tcString = null,
                tcfPolicyVersion = tcPolicyVersion,
                cmpId = cmpId,
                cmpVersion = cmpVersion,
                gdprApplies = gdprApplies,
            )
        }

        val eventStatus = LRPrivacyManagerHelper.uiState
        val cmpStatus = LRPrivacyManagerHelper.status
        val isServiceSpecific = true
        // A stored value of -1 means the key is not set.
        val useNonStandardStacks = sharedPreferences?.getInt(
            sharedPreferences.preferences,
            IabTcfKey.IABTCF_USE_NON_STANDARD_STACKS_KEY.value
        )?.takeIf { it != -1 } == 1
        val publisherCC = sharedPreferences?.getString(
            sharedPreferences.preferences,
            IabTcfKey.IABTCF_PUBLISHER_CC_KEY.value
        )
        // A missing key cannot turn this true, since only exactly 1 matches.
        val purposeOneTreatment = sharedPreferences?.getInt(
            sharedPreferences.preferences,
            IabTcfKey.IABTCF_PURPOSE_ONE_TREATMENT_KEY.value
        ) == 1
        // Set inside the dispatcher block; it stays null if an exception is caught there.
        var tcTData: TCData? = null

        // Any exception from decoding, database access or bit parsing in the nested Default block
        // is caught here and logged.
        withContext(Dispatchers.IO) {
            try {
                // Each parseOOBData call decodes the TC string on its own. Together with
                // parsePublisherRestrictions, the string is decoded three times per call.
                val vendorsDisclosed =
                    parseOOBData(true, filter, databaseManager, sharedPreferences)
                val vendorsAllowed =
                    parseOOBData(false, filter, databaseManager, sharedPreferences)
                val outOfBand = OutOfBand(vendorsDisclosed, vendorsAllowed)

                withContext(Dispatchers.Default) {
                    // Purpose maps ignore the filter; only the vendor consent maps and publisher
                    // restrictions are narrowed to the requested ids.
                    val purposes = PairConsents(
                        parseBinary(
                            sharedPreferences?.getString(
                                sharedPreferences.preferences,
                                IabTcfKey.IABTCF_PURPOSE_CONSENTS_KEY.value
                            ),
                            null
                        ),
                        parseBinary(
                            sharedPreferences?.getString(
                                sharedPreferences.preferences,
                                IabTcfKey.IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY.value
                            ),
                            null
                        ),
                    )
                    val vendors = PairConsents(
                        parseBinary(
                            sharedPreferences?.getString(
                                sharedPreferences.preferences,
                                IabTcfKey.IABTCF_VENDOR_CONSENTS_KEY.value
                            ),
                            filter
                        ),
                        parseBinary(
                            sharedPreferences?.getString(
                                sharedPreferences.preferences,
                                IabTcfKey.IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY.value
                            ),
                            filter
                        ),
                    )
                    val specialFeatureOptins = parseBinary(
                        sharedPreferences?.getString(
                            sharedPreferences.preferences,
                            IabTcfKey.IABTCF_SPECIAL_FEATURES_OPT_INS_KEY.value
                        ),
                        null
                    )
                    val publisher = Publisher(
                        parseBinary(
                            sharedPreferences?.getString(
                                sharedPreferences.preferences,
                                IabTcfKey.IABTCF_PUBLISHER_CONSENT_KEY.value
                            ),
                            null
                        ),
                        parseBinary(
                            sharedPreferences?.getString(
                                sharedPreferences.preferences,
                                IabTcfKey.IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY.value
                            ),
                            null
                        ),
                        PairConsents(
                            parseBinary(
                                sharedPreferences?.getString(
                                    sharedPreferences.preferences,
                                    IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY.value
                                ),
                                null
                            ),
                            parseBinary(
                                sharedPreferences?.getString(
                                    sharedPreferences.preferences,
                                    IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY.value
                                ),
                                null
                            )
                        ),
                        parsePublisherRestrictions(filter, sharedPreferences),
                    )
                    val addtlConsent = sharedPreferences?.getString(
                        sharedPreferences.preferences,
                        IabTcfKey.IABTCF_ADDTLCONSENT_KEY.value
                    )
                    val cmpToaPublisherPurposes = ""

                    // eventStatus and cmpStatus were read from LRPrivacyManagerHelper before the
                    // dispatcher switch, so they reflect the state at the start of the call.
                    tcTData = TCData(
                        tcString = data,
                        tcfPolicyVersion = tcPolicyVersion,
                        cmpId = cmpId,
                        cmpVersion = cmpVersion,
                        gdprApplies = gdprApplies,
                        eventStatus = eventStatus,
                        cmpStatus = cmpStatus,
                        isServiceSpecific = isServiceSpecific,
                        useNonStandardStacks = useNonStandardStacks,
                        publisherCC = publisherCC,
                        purposeOneTreatment = purposeOneTreatment,
                        outOfBand = outOfBand,
                        purposes = purposes,
                        vendor = vendors,
                        specialFeatureOptins = specialFeatureOptins,
                        publisher = publisher,
                        addtlConsent = addtlConsent,
                    )
                }
            } catch (ex: Exception) {
                ViewGroupUtilsApi14.logError(this, "Get TCData parsing error: ${ex.localizedMessage}.")
            }
        }

        return tcTData
    }

    /**
     * Picks the first optional segment for disclosed vendors and the second for allowed vendors,
     * reading disclosedVendors from either one. Returns an empty map when the TC string, the
     * segment or its set is missing or empty. Example: filter [2, 7] with a segment set of {7}
     * gives {"2": false, "7": true}.
     */
    suspend fun parseOOBData(
        disclosedVendors: Boolean,
        filter: IntArray? = null,
        databaseManager: ConsentDatabase?,
        sharedPreferences: StoredPreferences?
    ): Map<String, Boolean> {
        val oobData = sharedPreferences?.getTcString()?.let {
            ConsentDecoder().decode(it)
        }
        val oobVendors: Set<Int>?

        // Vendor ids from the disclosed-vendors or the allowed-vendors segment.
        oobVendors = if (disclosedVendors) {
            oobData?.firstOptionalSegment?.disclosedVendors
        } else {
            oobData?.secondOptionalSegment?.disclosedVendors
        }

        if (oobVendors == null || oobVendors.isEmpty()) { return emptyMap() }

        if (filter == null || filter.isEmpty()) {
            // Without a filter, the keys come only from the database, so an id present in the
            // segment but absent from the database does not appear. A null database gives an empty
            // map.
            val values = databaseManager?.getAllVendorIds() ?: return emptyMap()

            return values.associate { vendor ->
                vendor.toString() to oobVendors.contains(vendor)
            }
        } else {
            return filter.associate { vendor ->
                vendor.toString() to oobVendors.contains(vendor)
            }
        }
    }

    // Bit strings are 1-indexed: the n-th character holds the value for id n.
    private fun parseBinary(bits: String?, filter: IntArray?): Map<String, Boolean> {
        // A null or empty string gives an empty map even when a filter is given, so requested ids
        // are then absent rather than false.
        if (bits.isNullOrEmpty()) return emptyMap()
        if (filter == null || filter.isEmpty()) {
            // Example: "101" gives {"1": true, "2": false, "3": true}. Any character other than
            // '1' maps to false.
            return bits.mapIndexed { index, bit ->
                (index + 1).toString() to (bit == '1')
            }.toMap()
        } else {
            return filter.associate {
                // An id past the end of the string maps to false, and the length check stops
                // out-of-range indexing. Example: "101" with filter [3, 5] gives {"3": true, "5":
                // false}. Ids must be at least 1, which executeCommand ensures.
                it.toString() to (it <= bits.length && bits[it - 1] == '1')
            }
        }
    }

    /**
     * Builds a map from purpose id to a map of vendor id to restriction type, taken from the
     * decoded core segment.
     */
    private fun parsePublisherRestrictions(filter: IntArray? = null, sharedPreferences: StoredPreferences?):
        Map<String, Map<String, Int>> {

            val data = sharedPreferences?.getTcString()?.let {
                ConsentDecoder().decode(it)
            }
            // The cast throws if the core segment is of another type. getTcData's catch then turns
            // that into a null result.
            val rawPubRestrictions = (data?.coreSegment as TcCoreSegment?)?.publisherRestrictions

            // A missing TC string, no core segment or an empty restriction list all give an empty
            // map.
            if (rawPubRestrictions.isNullOrEmpty()) return emptyMap()

            // Entries that share a purposeId collapse to one key, and their vendor maps are merged.
            val publisherRestrictionsMap: Map<String, Map<String, Int>> = rawPubRestrictions.fold(mutableMapOf<String, Map<String, Int>>()) { acc, restrictionEntry ->

                val vendors = restrictionEntry.vendors?.filter { vendor -> filter == null || filter.contains(vendor.toInt()) }

                // A missing restriction type defaults to 3. Vendor keys pass through toInt, so
                // each vendor becomes its plain integer id as a string.
                val vendorsMap = vendors?.associate { vendor ->
                    vendor.toInt().toString() to (restrictionEntry.restrictionType ?: 3)
                } ?: emptyMap()

                val purposeKey = restrictionEntry.purposeId.toString()
                // Map addition lets a later entry win for the same vendor. Example: two entries
                // for purpose 2, {5: 1} then {5: 0, 8: 0}, give "2" → {"5": 0, "8": 0}.
                acc[purposeKey] = (acc[purposeKey] ?: emptyMap()) + vendorsMap
                acc
            }

            return publisherRestrictionsMap

    }

}
