/*
 * Keeps the vendor list that the consent flow works with: it fetches a fresh copy through the
 * network provider, or falls back to a stored database copy or a bundled JSON file, then narrows
 * it to the publisher's configuration and attaches translations. retrieveGvl must run first,
 * because it fills serverVendorList, or vendorList when the fetch fails. After a successful fetch
 * the caller runs checkIfGvlIsChanged and then saveVendorList. After a failed fetch it runs
 * useFallbackVendorList. parseVendorList and transformToI18nMap change the VendorList objects in
 * place, so the two fields are the shared state between the steps.
 */
package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import app.consent2.PreferenceStore
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.model.Translation
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.vendor.VendorListProvider
import com.selmemex.mobilesdk.persistence.PlRepository
import com.selmemex.mobilesdk.util.UiResourceMaps.SelmeMexKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * database and fileReader may be null; when they are, the database lookups, the save and the file
 * fallback are skipped through safe calls.
 */
class GvlProvider(
    private val networkProvider: VendorListProvider,
    private val database: ConsentDatabase?,
    private val fileReader: PlRepository?
) {

    /**
     * This is the list the rest of the process reads. It is loaded from an offline source only
     * while it is still null, and saveVendorList replaces it with the server list.
     */
    var vendorList: VendorList? = null
    /**
     * Holds the result of the latest fetch. Every retrieveGvl call overwrites it, and a failed
     * fetch leaves it null.
     */
    var serverVendorList: VendorList? = null

    //Fetch the latest GVL from the server
    //or retrieve the offline version of the GVL
    suspend fun retrieveGvl(): Boolean {
        // The return value tells the caller which path to take: true means serverVendorList is
        // ready for checkIfGvlIsChanged and saveVendorList, and false means only vendorList may be
        // set.
        serverVendorList = networkProvider.fetchVendorList()
        return if (serverVendorList != null) {
            true
        } else {
            // A vendorList that is already set is kept, so repeated failed fetches do not reload
            // the offline copy.
            if (vendorList == null) {
                vendorList = getOfflineVendorList()
            }
            false
        }
    }

    /**
     * Expects serverVendorList to be non-null, which holds after retrieveGvl returned true. It
     * compares the stored list against the freshly fetched one and records the outcome. With no
     * database, or nothing stored, the outcome is false.
     */
    suspend fun checkIfGvlIsChanged(preferenceStore: PreferenceStore?, configuration: Configuration?) {

        val dbVendors = database?.getStoredGvl()
        val serverList = serverVendorList!!

        // start comparing vendor lists
        val gvlUpdated = dbVendors?.let { dbList ->
            val enabledIds = configuration?.consentDataConfig?.vendors?:LinkedHashSet()
            // With no vendors configured, only the id sets are compared. For example, stored ids
            // [1,2,3] against server ids [1,2,4] give true.
            if (enabledIds.isEmpty()) {
                // compare from all vendors
                val dbVendorsIds = dbList.vendorsList?.map {
                    it.id!!
                }?: listOf<Int>()

                val serverVendorsIds = serverList.vendorsList?.map {
                    it.id!!
                }?: listOf<Int>()

                // return true if the id list of db vendors and server vendors dont have the same content
                ViewGroupUtilsApi14.listsDiffer(dbVendorsIds, serverVendorsIds)
            } else {

                // compare from
                // - filtered vendor lists incl. names, purposes, special purposes, features, special features, legitimate interest purposes
                val filteredDbVendorList = dbList.vendorsList?.filter { enabledIds.contains(it.id) }
                // Only configured vendors take part. A configured id that exists on one side only
                // drops its name from that side's string.
                val filteredServerVendorList = serverList.vendorsList?.filter { enabledIds.contains(it.id) }

                // compare filtered vendors - names
                var filteredDbVendorName = StringBuilder()
                // The names are sorted by id and appended without a separator. For example, stored
                // vendors (2,"B") and (1,"A") give "AB".
                filteredDbVendorList?.let {
                    // join the names of the vendors sorted by id
                    it.sortedBy { vendor -> vendor.id }.forEach { vendor -> filteredDbVendorName.append(vendor.name) }
                }
                var filteredVendorName = StringBuilder()
                filteredServerVendorList?.let {
                    // join the names of the vendors sorted by id
                    it.sortedBy { vendor -> vendor.id }.forEach { vendor -> filteredVendorName.append(vendor.name) }
                }

                // return gvl updated if server and db names of the vendors are not the same
                if (filteredDbVendorName.toString() != filteredVendorName.toString()) return@let true

                // check if one of the purposes of vendors were added or removed
                return@let filteredDbVendorList?.any { vendor ->
                    val matchingVendor = filteredServerVendorList?.firstOrNull { it.id == vendor.id }
                    // Each filtered stored vendor is looked up by id in the filtered server list.
                    // The five id lists are compared in order, and the first difference makes the
                    // result true. A null filtered stored list yields null, which "== true" turns
                    // into false.
                    ViewGroupUtilsApi14.listsDiffer(vendor.purposes!!, matchingVendor?.purposes!!) ||
                            ViewGroupUtilsApi14.listsDiffer(vendor.specialPurposes!!, matchingVendor.specialPurposes!!) ||
                            ViewGroupUtilsApi14.listsDiffer(vendor.features!!, matchingVendor.features!!) ||
                            ViewGroupUtilsApi14.listsDiffer(vendor.specialFeatures!!, matchingVendor.specialFeatures!!) ||
                            ViewGroupUtilsApi14.listsDiffer(vendor.legIntPurposes!!, matchingVendor.legIntPurposes!!)
                    // return true if there are new or added purposes
                } == true
            }
        }?: false

        // The flag is saved as the text "true" or "false" under the GVL_UPDATED key. With no
        // preference store, nothing is recorded.
        if (preferenceStore != null) {
            preferenceStore.putString(preferenceStore.preferences, SelmeMexKey.GVL_UPDATED.value, gvlUpdated.toString())
        }
    }

    /**
     * Prefers the database copy and uses the bundled file only when the database is absent or
     * empty.
     */
    private suspend fun getOfflineVendorList(): VendorList? {
        // get db version
        ViewGroupUtilsApi14.logDebug(this, "Getting offline GVL...")
        return if (database?.isDBEmpty() == false) {
            ViewGroupUtilsApi14.logDebug(this, "Getting offline GVL from DB.")
            database.getStoredGvl()
        } else {
            ViewGroupUtilsApi14.logDebug(this, "Getting offline GVL from fallback file.")
            // String.format with no arguments returns the name unchanged.
            val fileNameZip = String.format("vendor-list.json")
            // The result is null when fileReader is null or the load returns nothing.
            val fallbackVendorList = fileReader?.loadVendorList(fileNameZip)
            fallbackVendorList?.parseVendorList()
            fallbackVendorList
        }
    }

    /**
     * Filtering and translation run on the Default dispatcher and finish before vendorList is
     * reassigned. Afterwards vendorList and serverVendorList refer to the same object.
     */
    suspend fun saveVendorList(configuration: Configuration?, vendorLists: MutableMap<String, VendorList?>?) {
        // when gvl is retrieved from the server
        // apply the configuration and populate the translations
        withContext(Dispatchers.Default) {
            parseVendorList(serverVendorList, configuration)
            transformToI18nMap(serverVendorList, vendorLists)
        }
        // set the filtered gvl as the vendor list to consider in the process
        vendorList =  serverVendorList
        // This requires serverVendorList to be non-null. The saved copy has already been filtered
        // and translated, so the next checkIfGvlIsChanged compares against this filtered version.
        database?.saveGvlToDb(vendorList!!)
    }

    /**
     * The same preparation as saveVendorList, but applied to the offline vendorList, and nothing
     * is persisted. If vendorList is null, both calls do nothing.
     */
    suspend fun useFallbackVendorList(configuration: Configuration?, vendorLists: MutableMap<String, VendorList?>?) {
        // when gvl is not retrieved from the server
        // use the local vendor list,
        // apply configuration and populate the translations
        withContext(Dispatchers.Default) {
            parseVendorList(vendorList, configuration)
            transformToI18nMap(vendorList, vendorLists)
        }
    }

    /**
     * Changes parsedVendorList in place in three steps, in this order: publisher restrictions,
     * reduction to the configured vendors and the ids they use, then stack selection. Restrictions
     * come first, so the id sets collected later already reflect the moved purposes.
     */
    private fun parseVendorList(parsedVendorList: VendorList?, configuration: Configuration?) {

        // set the restricted vendor list first
        val vendorPublisherRestrictions = configuration?.consentDataConfig?.publisherRestrictions
        // filter vendors that enable publisher restrictions
        // purpose id restriction
        if (!vendorPublisherRestrictions.isNullOrEmpty()) {
            // Restrictions are applied one after another, so a later restriction on the same
            // purpose sees the result of an earlier one. Null restrictions, and restrictions
            // without vendors, are skipped.
            vendorPublisherRestrictions.forEach { restriction ->
                if (restriction == null) return@forEach
                val restrictedVendorIds = restriction.vendors ?: return@forEach
                val filteredVendors = parsedVendorList?.vendorsList?.filter { vendor ->
                    val vendorExists = restrictedVendorIds.contains(vendor.id)
                    // A vendor without flexible purposes counts as not having the purpose.
                    val purposeExists = vendor.flexiblePurposes?.contains(restriction.purposeId) ?: false
                    // Type 0 affects every listed vendor. Types 1 and 2 affect only vendors that
                    // declare the purpose as flexible.
                    val anyPurpose = restriction.restrictionType == 0
                    // Other restriction type values pass this filter but match no branch below, so
                    // they change nothing.
                    return@filter vendorExists && (purposeExists || anyPurpose)
                }
                filteredVendors?.forEach { vendor ->
                    when (restriction.restrictionType) {
                        // remove this purpose from the vendors purposes and legInt purposes
                        0 -> {
                            // For example, purposeId 3 with type 0 turns purposes [1,3] into [1]
                            // and legInt [3,4] into [4].
                            vendor.purposes = vendor.purposes?.filter { it != restriction.purposeId }
                            vendor.legIntPurposes = vendor.legIntPurposes?.filter { it != restriction.purposeId }
                        }
                        // moves this purpose to purposes (removing from legInt purposes)
                        1 -> {
                            vendor.legIntPurposes = vendor.legIntPurposes?.filter { it != restriction.purposeId }
                            // union keeps the existing order, appends the id only if it is absent,
                            // and leaves a null list null. For example, purposes [1] with legInt
                            // [3] become purposes [1,3] with legInt [].
                            vendor.purposes = vendor.purposes?.union(listOf(restriction.purposeId!!))?.toList()
                        }
                        // moves this purpose to legInt purposes (removing from purposes)
                        2 -> {
                            vendor.purposes = vendor.purposes?.filter { it != restriction.purposeId }
                            // For example, purposeId 3 with type 2 turns purposes [1,3] into [1]
                            // and legInt [2] into [2,3].
                            vendor.legIntPurposes = vendor.legIntPurposes?.union(listOf(restriction.purposeId!!))?.toList()
                        }
                    }
                }
            }
        }

        // filter configuration vendor ids set
        val configurationVendorIds = configuration?.consentDataConfig?.vendors
        // This step runs only when vendor ids are configured. Otherwise all vendors and their
        // purposes and features are kept.
        if (!configurationVendorIds.isNullOrEmpty()) {
            val configPublisher = configuration?.consentDataConfig?.publisher
            // Every later id set is built from the vendors that survive this filter.
            parsedVendorList?.vendorsList = parsedVendorList?.vendorsList?.filter { vendor -> configurationVendorIds.contains(vendor.id) }

            // extract all features, purposes, legIntPurposes, specialFeatures, specialPurposes from the gvl vendors.
            var allVendorFeatures = parsedVendorList?.vendorsList?.run {
                val packet = ArrayList<Int>()
                forEach { vendor -> packet.addAll(vendor.features?: emptyList()) }
                // distinct keeps the first occurrence of each id. For example, features [1,2] and
                // [2,3] give [1,2,3].
                packet.distinct()
            }
            var allVendorPurposes = parsedVendorList?.vendorsList?.run {
                val packet = ArrayList<Int>()
                forEach { vendor -> packet.addAll(vendor.purposes?: emptyList()) }
                packet.distinct()
            }
            var allVendorLegitimateInterests = parsedVendorList?.vendorsList?.run {
                val packet = ArrayList<Int>()
                forEach { vendor -> packet.addAll(vendor.legIntPurposes?: emptyList()) }
                packet.distinct()
            }
            val allVendorSpecialFeatures = parsedVendorList?.vendorsList?.run {
                val packet = ArrayList<Int>()
                forEach { vendor -> packet.addAll(vendor.specialFeatures?: emptyList()) }
                packet.distinct()
            }
            var allVendorSpecialPurposes = parsedVendorList?.vendorsList?.run {
                val packet = ArrayList<Int>()
                forEach { vendor -> packet.addAll(vendor.specialPurposes?: emptyList()) }
                packet.distinct()
            }

            // With publisher declarations enabled, the purposes and features declared by the publisher
            // are added to those of the vendors
            if (configPublisher != null && configPublisher.enabled == true) {

                allVendorFeatures = allVendorFeatures?.union(configPublisher.features ?: emptyList<Int>())?.toList()
                allVendorPurposes = allVendorPurposes?.union(configPublisher.purposes ?: emptyList<Int>())?.toList()
                allVendorLegitimateInterests = allVendorLegitimateInterests?.union(
                    configPublisher.legIntPurposes ?: emptyList<Int>()
                )?.toList()
                allVendorSpecialPurposes = allVendorSpecialPurposes?.union(configPublisher.specialPurposes ?: emptyList<Int>())?.toList()
            }

            // take all features, purposes, legitimate interest purposes, special features, special purposes for the configuration vendors
            parsedVendorList?.featuresList = parsedVendorList?.featuresList?.filter { feature ->
                allVendorFeatures?.contains(feature.id) == true
            }
            // A purpose is kept when some remaining vendor uses it for consent or for legitimate
            // interest. If the vendor list is null, every one of these lists filters to empty.
            parsedVendorList?.purposesList = parsedVendorList?.purposesList?.filter { purpose ->
                allVendorPurposes?.contains(
                    purpose.id
                ) == true || allVendorLegitimateInterests?.contains(purpose.id) == true
            }
            parsedVendorList?.specialFeaturesList = parsedVendorList?.specialFeaturesList?.filter { specialFeature ->
                allVendorSpecialFeatures?.contains(
                    specialFeature.id
                ) == true
            }
            parsedVendorList?.specialPurposesList = parsedVendorList?.specialPurposesList?.filter { specialPurpose ->
                allVendorSpecialPurposes?.contains(
                    specialPurpose.id
                ) == true
            }
        }

        // filter stacks ids
        val configStackIds = configuration?.disclosure?.stacks
        // Stacks are narrowed only by the disclosure config. Without it the stacks list is emptied
        // even when the vendor filter was skipped.
        if (!configStackIds.isNullOrEmpty()) {
            // if stacks were selected in the configuration, show only those stacks
            parsedVendorList?.stacksList = parsedVendorList?.stacksList?.filter { stack -> configStackIds.contains(stack.id) }
        } else {
            // if no stacks were set in the config, no stacks are shown
            parsedVendorList?.stacksList = ArrayList()
        }
    }

    //  add the translations of each json based vendor list to the vendor list
    private fun transformToI18nMap(
        vendorList: VendorList?,
        jsonList: MutableMap<String, VendorList?>?
    ) {
        // For each language key, every remaining purpose, special purpose, feature, special
        // feature and stack gets a Translation, matched by id, from that language's list. Called
        // after parseVendorList, it translates only the entries that survived filtering.
        if (vendorList == null || jsonList == null) return

        val keys = jsonList.keys.toList()

        for (i in keys.indices) {

            // The key comes from the map itself, so getValue finds it. The value may still be
            // null, and then every text becomes an empty string.
            val translationVendorList = jsonList.getValue(keys[i])

            // If a key is already present, its entry is overwritten. A missing id in the
            // translation list gives empty name, description and legal text.
            vendorList.purposesList?.indices?.forEach { index ->
                if (vendorList.purposesList?.get(index)?.languageMap == null) {
                    // The map is created on first use so that the write below has a target.
                    vendorList.purposesList?.get(index)?.languageMap = mutableMapOf()
                }
                vendorList.purposesList?.get(index)?.languageMap?.let { mapList ->
                    mapList[keys[i]] = Translation(
                        translationVendorList?.purposesList?.find { it.id == vendorList.purposesList?.get(index)?.id }?.name ?: "",
                        translationVendorList?.purposesList?.find { it.id == vendorList.purposesList?.get(index)?.id }?.description ?: "",
                        translationVendorList?.purposesList?.find { it.id == vendorList.purposesList?.get(index)?.id }?.descriptionLegal ?: ""
                    )
                }
            }

            vendorList.specialPurposesList?.indices?.forEach { index ->
                if (vendorList.specialPurposesList?.get(index)?.languageMap == null) {
                    vendorList.specialPurposesList?.get(index)?.languageMap = mutableMapOf()
                }
                vendorList.specialPurposesList?.get(index)?.languageMap?.let { mapList ->
                    mapList[keys[i]] = Translation(
                        translationVendorList?.specialPurposesList?.find { it.id == vendorList.specialPurposesList?.get(index)?.id }?.name ?: "",
                        translationVendorList?.specialPurposesList?.find { it.id == vendorList.specialPurposesList?.get(index)?.id }?.description ?: "",
                        translationVendorList?.specialPurposesList?.find { it.id == vendorList.specialPurposesList?.get(index)?.id }?.descriptionLegal ?: ""
                    )
                }
            }

            vendorList.featuresList?.indices?.forEach { index ->
                if (vendorList.featuresList?.get(index)?.languageMap == null) {
                    vendorList.featuresList?.get(index)?.languageMap = mutableMapOf()
                }
                vendorList.featuresList?.get(index)?.languageMap?.let { mapList ->
                    mapList[keys[i]] = Translation(
                        translationVendorList?.featuresList?.find { it.id == vendorList.featuresList?.get(index)?.id }?.name ?: "",
                        translationVendorList?.featuresList?.find { it.id == vendorList.featuresList?.get(index)?.id }?.description ?: "",
                        translationVendorList?.featuresList?.find { it.id == vendorList.featuresList?.get(index)?.id }?.descriptionLegal ?: ""
                    )
                }
            }

            vendorList.specialFeaturesList?.indices?.forEach { index ->
                if (vendorList.specialFeaturesList?.get(index)?.languageMap == null) {
                    vendorList.specialFeaturesList?.get(index)?.languageMap = mutableMapOf()
                }
                vendorList.specialFeaturesList?.get(index)?.languageMap?.let { mapList ->
                    mapList[keys[i]] = Translation(
                        translationVendorList?.specialFeaturesList?.find { it.id == vendorList.specialFeaturesList?.get(index)?.id }?.name ?: "",
                        translationVendorList?.specialFeaturesList?.find { it.id == vendorList.specialFeaturesList?.get(index)?.id }?.description ?: "",
                        translationVendorList?.specialFeaturesList?.find { it.id == vendorList.specialFeaturesList?.get(index)?.id }?.descriptionLegal ?: ""
                    )
                }
            }

            // Stacks get only a name and a description; the legal text is always empty.
            vendorList.stacksList?.indices?.forEach { index ->
                if (vendorList.stacksList?.get(index)?.languageMap == null) {
                    vendorList.stacksList?.get(index)?.languageMap = mutableMapOf()
                }
                vendorList.stacksList?.get(index)?.languageMap?.let { mapList ->
                    mapList[keys[i]] = Translation(
                        translationVendorList?.stacksList?.find { it.id == vendorList.stacksList?.get(index)?.id }?.name ?: "",
                        translationVendorList?.stacksList?.find { it.id == vendorList.stacksList?.get(index)?.id }?.description ?: "",
                        ""
                    )
                }
            }
        }
    }
}
