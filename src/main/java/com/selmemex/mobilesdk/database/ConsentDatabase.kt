/*
 * Wraps a Room database that starts from a prepared asset copy and holds one stored vendor list,
 * split across per-kind tables, plus offline audit logs. saveGvlToDb replaces every vendor-list
 * table's rows with the given list. getStoredGvl rebuilds a list from the first stored row by
 * filling its sub-lists from those tables. The language field decides whether the readers pass
 * items through getTranslated.
 */
package com.selmemex.mobilesdk.database

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import androidx.room.Room
import androidx.transition.ViewGroupUtilsApi14
import app.consent2.PreferenceStore
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.auditlog.AuditLogger
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.LogData
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.VendorList

class ConsentDatabase(context: Context) {

    /**
     * Any value other than "en" makes the purpose, feature, special and stack readers map each
     * item through getTranslated, so set it before calling getStoredGvl.
     */
    var language = "en"

    val database: LRPrivacyManagerDatabase
    private val preferenceStore: PreferenceStore

    init {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Null when LRPrivacyManagerHelper.appContext or its applicationContext is null, and
        // PreferenceStore then gets null as its second argument.
        val sharedPreferences: SharedPreferences? = LRPrivacyManagerHelper.appContext?.run {
            applicationContext?.getSharedPreferences("com.selmemex.mobilesdk.preferences", Context.MODE_PRIVATE)
        }

        // The instance lives on LRPrivacyManagerDatabase, so later ConsentDatabase objects reuse
        // it and the builder runs only while that field is null; a new file is first copied from
        // the lrPreparedDB.db asset, and a migration gap recreates the data.
        if (LRPrivacyManagerDatabase.instance == null)
            LRPrivacyManagerDatabase.instance = Room
                .databaseBuilder(
                    context,
                    LRPrivacyManagerDatabase::class.java,
                    "LRPrivacyManager.db"
                )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .createFromAsset("lrPreparedDB.db")
                .build()

        database = LRPrivacyManagerDatabase.instance!!
        preferenceStore = PreferenceStore(defaultSharedPreferences, sharedPreferences)
    }

    /** Opens the database, so that the prepared copy is in place before the vendor list is read. */
    suspend fun initialize() {
        // Reading writableDatabase makes Room create or open the file, which is when the asset
        // copy happens.
        database.openHelper.writableDatabase
    }

    /**
     * Each table is cleared before insertion, so afterwards the vendor-list tables hold only this
     * list. A null sub-list becomes an empty list through orEmpty, which leaves its table empty.
     */
    suspend fun saveGvlToDb(vendorList: VendorList) {
        ViewGroupUtilsApi14.logDebug(this, "Starting vendor list storing to database...")

        database.vendorListDao().run {
            clearVendorLists()
            setVendorList(vendorList)
        }

        database.purposeDao().run {
            clearPurposes()
            setPurposes(vendorList.purposesList.orEmpty())
        }
        database.featureDao().run {
            clearFeatures()
            setFeatures(vendorList.featuresList.orEmpty())
        }
        database.specialPurposeDao().run {
            clearSpecialPurposes()
            setSpecialPurposes(vendorList.specialPurposesList.orEmpty())
        }
        database.specialFeatureDao().run {
            clearSpecialFeatures()
            setSpecialFeatures(vendorList.specialFeaturesList.orEmpty())
        }

        database.vendorDao().run {
            clearVendors()
            setVendors(vendorList.vendorsList.orEmpty())
        }
        database.stackDao().run {
            clearStacks()
            setStacks(vendorList.stacksList.orEmpty())
        }

        ViewGroupUtilsApi14.logDebug(this, "Storing vendor list to database finished.")
    }

    /**
     * Null when no row matches the vendor or the row's content is null.
     */
    suspend fun getDisclosureDataByVendorId(vendorId: Int): List<Disclosure>? =
        database.disclosureDao().getDisclosuresByVendorIdLimit1(vendorId)?.content

    suspend fun updateDisclosureContent(disclosures: List<Disclosure>, vendorId: Int) =
        database.disclosureDao().updateDisclosureContent(disclosures, vendorId)

    /** Empties the vendor list tables, so that a fallback list starts from nothing; true once done. */
    suspend fun clearDatabase(): Boolean {
        database.vendorListDao().clearVendorLists()
        database.purposeDao().clearPurposes()
        database.featureDao().clearFeatures()
        database.specialPurposeDao().clearSpecialPurposes()
        database.specialFeatureDao().clearSpecialFeatures()
        database.vendorDao().clearVendors()
        database.stackDao().clearStacks()
        // Returns true in every case; if a DAO throws, the exception propagates instead of giving
        // false.
        return true
    }

    suspend fun deleteAuditLog(auditLog: LogData) {
        database.logDataDao().delete(auditLog)
    }

    // Each stored log is removed from the database and then uploaded; a failure is logged and the next log is tried
    suspend fun sendOfflineLogs(offlineLogs: List<LogData>) = offlineLogs.forEach {
        try {
            deleteAuditLog(it)
            ViewGroupUtilsApi14.logDebug(this, "Log deleted.")
            AuditLogger(it, preferenceStore, null, this, null, null).uploadLog(
                ApiEndpoint(
                    baseUrl = "https://audit-logs.example/kinesis/streams/"
                )
            )
        } catch (e: Exception) {
            ViewGroupUtilsApi14.logError(this, "Deleting log failed. $e")
        }
    }

    /**
     * Returns no Boolean. It fetches the stored offline logs and calls sendOfflineLogs only when
     * at least one exists.
     */
    suspend fun checkIfAuditLogsEmpty() =
        database.logDataDao().getOfflineLogs().let {
            if (it.isNotEmpty()) {
                sendOfflineLogs(it)
            }
        }

    /**
     * Only the vendor-list rows are checked, not the other tables.
     */
    suspend fun isDBEmpty(): Boolean = database.vendorListDao().getVendorLists().isEmpty()

    /**
     * Reads the version from the first row only, and gives null when no row is stored.
     */
    suspend fun getGvlVersion(): Int? = database.vendorListDao().getVendorLists().firstOrNull()
                ?.vendorListVersion

    /**
     * The sub-lists are loaded from their own tables and assigned onto the returned row object,
     * translated according to language.
     */
    suspend fun getStoredGvl(): VendorList? = database.vendorListDao().getVendorLists().firstOrNull()?.let { vendorList ->
        vendorList.vendorsList = getAllVendors()
        vendorList.featuresList = getAllFeatures()
        vendorList.purposesList = getAllPurposes()
        vendorList.specialFeaturesList = getAllSpecialFeatures()
        vendorList.specialPurposesList = getAllSpecialPurposes()
        vendorList.stacksList = getAllStacks()

        vendorList
    }

    suspend fun getAllVendorIds(): Set<Int> = database.vendorDao().getVendorIds().toSet()

    suspend fun getAllVendors(): MutableList<Vendor> = database.vendorDao().getVendors().toMutableList()
    /**
     * With language "de", each Feature is replaced by feature.getTranslated("de"); with "en", the
     * DAO list is returned unchanged.
     */
    suspend fun getAllFeatures(): List<Feature> = database.featureDao().getFeatures().let {
        if (language != "en") it.map { feature ->
            feature.getTranslated(language)
        } else it
    }

    suspend fun getAllPurposes(): List<Purpose> = database.purposeDao().getPurposes().let {
        if (language != "en")
            it.map { purpose -> purpose.getTranslated(language) } else it
    }

    suspend fun getAllSpecialPurposes(): List<SpecialPurpose> = database.specialPurposeDao().getSpecialPurposes().let {
        if (language != "en")
            it.map { specialPurpose -> specialPurpose.getTranslated(language) } else it
    }

    suspend fun getAllSpecialFeatures(): List<SpecialFeature> = database.specialFeatureDao().getSpecialFeatures().let {
        if (language != "en") it.map { specialFeature ->
            specialFeature.getTranslated(language)
        } else it
    }

    /**
     * Both branches build a mutable list, which matches the MutableList return type.
     */
    suspend fun getAllStacks(): MutableList<Stack> = database.stackDao().getStacks().let {
        if (language != "en") it.mapTo(mutableListOf<Stack>()) { stack ->
            stack.getTranslated(language)
        } else it.toMutableList()
    }

}
