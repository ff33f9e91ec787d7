/*
 * Builds, encodes, stores and announces a consent string whose purpose, special feature and vendor
 * ids are taken from one of two id ranges, chosen by tcfV2. giveConsent and revokeConsent both
 * call getTcStringData, which builds a ConsentPayload with TcStringBuilder, and then saveTcString.
 * saveTcString encodes each segment, joins them with dots and sets tcString and tcStringData
 * before it persists anything, because saveToSharedPreferences and notifyConsentUpdated read those
 * two fields rather than taking arguments. With tcfV2 the string goes under one key and logs and
 * an interaction time are recorded; without it the IABTCF keys are rewritten.
 * recreateSharedPreferences reloads the stored string and rewrites those keys.
 */
package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14

import app.consent.ConfigResult
import app.consent.ConsentCallback as ConsentListener
import consent.callbacks.SubjectSyncCallback
import app.consent2.PreferenceStore
import consent.decode.ConsentDecoder
import app.consent.sdk.decode.ConsentEncoder
import consent.decode.ConsentPayload
import consent.decode.TcStringBuilder
import tcstring.core.TcCoreSegment
import consent.model.PublisherTCEntry
import app.consent.text.BitVectorEncoder
import app.consent.text.TimestampConfig
import app.privacy.consent.time.TrueTimeClock

import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.auditlog.DauLogger as DailyActiveUserLog
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.model.VendorList
import com.selmemex.mobilesdk.network.ApiEndpoint
import com.selmemex.mobilesdk.util.UiResourceMaps.IabTcfKey
import com.selmemex.mobilesdk.util.UiResourceMaps.SelmeMexKey
import com.selmemex.plsdkandroid.model.PLSubjectData
import com.selmemex.plsdkandroid.util.PLSynchronizationStatus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Most collaborators are nullable and reached through safe calls, so a missing one skips the step
 * it serves; tcString and tcStringData are the mutable state shared by every save path.
 */
class Consent(
    val tcfV2: Boolean,
    var consentListener: ConsentListener?,
    val database: ConsentDatabase?,
    val vendorListHolder: GvlProvider?,
    val storage: PreferenceStore?,
    val configHolder: ConfigurationProvider?,
    val tcStringEncoder: ConsentEncoder,
    val tcStringDecoder: ConsentDecoder,
) {
    /**
     * Reads the stored string once at construction: the SelmeMex key with tcfV2, the plain
     * getTcString otherwise; null when nothing is stored.
     */
    var tcString: String? = if (tcfV2) storage?.getSelmeMexTcString() else storage?.getTcString()
    /**
     * Decoded eagerly so getTcStringData can keep the creation timestamp of the previously stored
     * string.
     */
    var tcStringData: ConsentPayload? = tcString?.let { tcStringDecoder(it) }

    /**
     * Applies the locked purpose IDs to given publisher transparency and consent with applied custom ids.
     *
     * @param entry the input PublisherTCEntry object
     * @return a new PublisherTCEntry object with locked purpose IDs applied
     */
    fun applyLockedPurposes(entry: PublisherTCEntry): PublisherTCEntry {
        // This list only decides whether any locked purpose applies; the filters below read it
        // again from the configuration.
        val lockedPurposes = configHolder?.configuration?.consentDataConfig?.publisher?.lockedPurposes

        // Example: publisher purposes [3, 27] and locked [27] keep 27, which is shifted to 3,
        // giving {3}; a null or empty locked list gives an empty set.
        val extraPurposes = if (!lockedPurposes.isNullOrEmpty()) {
            configHolder?.configuration?.consentDataConfig?.publisher?.purposes
                .orEmpty().filter { id -> configHolder?.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(id) == true }.map { id ->
                    if (id > 24) id - 24 else id
                }.toSet()
        } else {
            setOf()
        }

        // Same rule for legitimate interest purposes, with the same shift of ids above 24.
        val extraLiPurposes = if (!lockedPurposes.isNullOrEmpty()) {
            configHolder?.configuration?.consentDataConfig?.publisher?.legIntPurposes
                .orEmpty().filter { id -> configHolder?.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(id) == true }.map { id ->
                    if (id > 24) id - 24 else id
                }.toSet()
        } else {
            setOf()
        }

        // Adds the locked ids to the entry's own sets; the other three fields are reset to 0 and
        // empty sets whatever the entry held.
        return PublisherTCEntry(
            entry.pubPurposes + extraPurposes,
            entry.pubPurposesLI + extraLiPurposes,
            0,
            emptySet(),
            emptySet()
        )
    }

    /**
     * Updates the consent data with the given consent data, consent screen id, and event origin.
     *
     * @param consent     The updated consent data.
     * @param screenId    The ID of the consent screen.
     * @param eventOrigin The event origin.
     */
    suspend fun giveConsent(
        consent: ConsentData?,
        screenId: Int?,
        eventOrigin: EventOrigin
    ) {
        // Update mode true means that, with a null consent, every purpose and vendor from the
        // vendor list is allowed by default.
        val tcData = getTcStringData(consent, screenId, true)
        // saveTcString also persists the result and notifies the listener, so nothing else is
        // needed after this call.
        saveTcString(tcData, eventOrigin)
    }

    /**
     * Builds the TC string data from the given consent data, or from defaults taken from the vendor list.
     *
     * @param consent    The consent data chosen by the user, if any.
     * @param screenId   The ID of the consent screen.
     * @param updateMode Whether everything is allowed by default (giving consent) or not (revoking it).
     */
    suspend fun getTcStringData(
        consent: ConsentData?,
        screenId: Int?,
        updateMode: Boolean
    ): ConsentPayload {
        val vendorList: VendorList? = vendorListHolder?.vendorList
        // A null consent leaves consentData null, so the defaults below are used. Otherwise the
        // removeAll calls change the caller's own sets in place, and the new ConsentData keeps
        // only ids in this string's range. With tcfV2, purpose 26 becomes 2 and purpose 5 is
        // dropped; without tcfV2, 5 is kept and 26 is dropped. Vendors use 10000 and special
        // features 12 as the same boundary.
        val consentData = consent?.run {
            // with a configured vendor selection, drop the ids that the vendor list does not cover
            if (!configHolder?.configuration?.consentDataConfig?.vendors.isNullOrEmpty()) {
                // An id is removed only when a vendor list exists and no vendor has it; with a
                // null list, none { } == true is false and nothing is removed.
                vendorsAllowed?.removeAll { id -> vendorList?.vendorsList?.none { it.id == id } == true }
                vendorLegIntAllowed?.removeAll { id -> vendorList?.vendorsList?.none { it.id == id } == true }
                // A purpose or feature survives when at least one listed vendor declares it.
                purposesAllowed?.removeAll { id -> vendorList?.vendorsList?.none { it.purposes?.contains(id) == true } == true }
                purposesLegIntAllowed?.removeAll { id -> vendorList?.vendorsList?.none { it.legIntPurposes?.contains(id) == true } == true }
                specialFeaturesAllowed?.removeAll { id -> vendorList?.vendorsList?.none { it.specialFeatures?.contains(id) == true } == true }
            }

            // keep only the ids that belong to this consent string; offset ids are shifted back
            ConsentData(
                specialFeaturesAllowed?.filter { id -> if (tcfV2) id > 12 else id in 1..12 }
                    ?.map { id -> if (tcfV2) id - 12 else id }?.toMutableSet() ?: mutableSetOf(),
                purposesAllowed?.filter { id -> if (tcfV2) id > 24 else id in 1..24 }
                    ?.map { id -> if (tcfV2) id - 24 else id }?.toMutableSet() ?: mutableSetOf(),
                purposesLegIntAllowed?.filter { id -> if (tcfV2) id > 24 else id in 1..24 }
                    ?.map { id -> if (tcfV2) id - 24 else id }?.toMutableSet() ?: mutableSetOf(),
                vendorsAllowed?.filter { id -> if (tcfV2) id > 10000 else id in 1..10000 }
                    ?.map { id -> if (tcfV2) id - 10000 else id }?.toMutableSet() ?: mutableSetOf(),
                vendorLegIntAllowed?.filter { id -> if (tcfV2) id > 10000 else id in 1..10000 }
                    ?.map { id -> if (tcfV2) id - 10000 else id }?.toMutableSet() ?: mutableSetOf(),
                publisherTransparencyConsent
            )
        }
        // in update mode all special features of the listed vendors are allowed by default
        val specialFeaturesAllowed: MutableSet<Int> =
            if (updateMode)
                // Collects the special features of all vendors; duplicates collapse in the set,
                // and without tcfV2 every id is kept unshifted.
                vendorList?.vendorsList?.flatMap { it.specialFeatures ?: emptyList() }
                    ?.filter { id -> if (tcfV2) id > 12 else true }
                    ?.map { id -> if (tcfV2) id - 12 else id }?.toMutableSet() ?: mutableSetOf()
            else
                mutableSetOf()
        // in update mode all purposes of the listed vendors are allowed by default
        val purposesAllowed: MutableSet<Int> =
            if (updateMode)
                // Same defaulting for consent purposes: empty when revoking or when no vendor list
                // exists.
                vendorList?.vendorsList?.flatMap { it.purposes ?: emptyList() }
                    ?.filter { id -> if (tcfV2) id > 24 else true }
                    ?.map { id -> if (tcfV2) id - 24 else id }?.toMutableSet() ?: mutableSetOf()
            else
                mutableSetOf()
        // legitimate interest purposes are allowed in update mode, or always when accept and deny all do not handle them
        val purposesLegIntAllowed: MutableSet<Int> =
            if (updateMode || getHandleLegIntOnAcceptAndDenyAll() == false)
                // The flag is compared with false, so a missing configuration or null flag behaves
                // like true and leaves these empty outside update mode.
                vendorList?.vendorsList?.flatMap { it.legIntPurposes ?: emptyList() }
                    ?.filter { id -> if (tcfV2) id > 24 else true }
                    ?.map { id -> if (tcfV2) id - 24 else id }?.toMutableSet() ?: mutableSetOf()
            else
                mutableSetOf()
        //update vendorsAllowed
        val vendorsAllowed: Set<Int> = getFilteredVendorIds(updateMode, false, vendorList)
        //update vendorLegIntAllowed
        val vendorLegIntAllowed: Set<Int> = getFilteredVendorIds(updateMode, true, vendorList)
        // Falls back to 0 when no vendor list is loaded.
        val vendorListVersion = vendorList?.vendorListVersion ?: 0
        // Falls back to 3 when the configuration gives no cmpId.
        val cmpId = configHolder?.configuration?.cmpId ?: 3
        val cmpVersion = 1
        // Falls back to screen 1 when the caller passes no id.
        val consentScreenId = screenId ?: 1
        val consentLanguage = LRPrivacyManagerHelper.consentLanguage()
        // Uses let, not ?.let, so a null code also reaches the block and becomes "AA"; cc!! runs
        // only for a non-empty value.
        val publisherCountryCode = configHolder?.configuration?.consentDataConfig?.publisherCC.let { cc ->
            if (cc.isNullOrEmpty()) "AA" else cc!!
        }
        val purposeOneTreatment = configHolder?.configuration?.consentDataConfig?.purposeOneTreatment ?: false
        // A missing restriction set becomes an empty HashSet; nulls inside it are dropped further
        // down.
        val publisherRestrictions = configHolder?.configuration?.consentDataConfig?.publisherRestrictions ?: hashSetOf()
        val tcStringBuilder = TcStringBuilder().apply {
            // Keeps the creation time read from the old core segment's bits (offset 6, 36 bits);
            // only a first save, with no decoded string, stamps the current time.
            consentRecordCreated = tcStringData?.coreSegment?.let {
                (it as TcCoreSegment).bits.getInstantFromEpoch(6, 36)
            } ?: TimestampConfig().apply {
                this.timestamp = TrueTimeClock.now().time
            }
            // The last-updated time is stamped fresh on every build, including revokes.
            consentRecordLastUpdated = TimestampConfig().apply {
                this.timestamp = TrueTimeClock.now().time
            }
            this.cmpId = cmpId
            this.cmpVersion = cmpVersion
            this.consentScreenId = consentScreenId
            this.consentLanguage = consentLanguage
            this.vendorListVersion = vendorListVersion
            // Falls back to 2 when the vendor list has no policy version.
            this.tcfPolicyVersion = vendorListHolder?.vendorList?.tcfPolicyVersion ?: 2
            this.isServiceSpecific = true
            this.useNonStandardStacks = false
            // When consent is given its sets are always non-null, so the vendor list defaults
            // apply only to a null consent.
            this.specialFeaturesOptIn = consentData?.specialFeaturesAllowed ?: specialFeaturesAllowed
            this.purposesConsent = consentData?.purposesAllowed ?: purposesAllowed
            this.purposesLiTransparency = consentData?.purposesLegIntAllowed ?: purposesLegIntAllowed
            this.purposeOneTreatment = purposeOneTreatment
            this.publisherCountryCode = publisherCountryCode
            // Sorting first makes the resulting set iterate in ascending id order.
            this.vendorsBitField = (consentData?.vendorsAllowed ?: vendorsAllowed).sorted().toSet()
            this.vendorLegIntsBitField = (consentData?.vendorLegIntAllowed ?: vendorLegIntAllowed).sorted().toSet()
            this.publisherRestrictions = publisherRestrictions.filterNotNull().toSet()
            // A publisher segment is added only when publisher configuration exists and enabled is
            // not false; a null enabled counts as enabled.
            configHolder?.configuration?.consentDataConfig?.publisher?.let {pc ->
                if (pc.enabled != false) {
                    val publisherTC = if (updateMode) {
                        // A null consent allows every configured purpose in range; otherwise
                        // givenConsent must be true and the purpose must be in
                        // consent.purposesAllowed, which the removeAll calls above may already
                        // have shrunk. Example with tcfV2: purposes [2, 26] and a null consent
                        // keep 26, which becomes {2}.
                        val publisherPurposeAllowed = if (consent == null || consent.publisherTransparencyConsent?.givenConsent == true) {
                            pc.purposes.orEmpty().filter { id ->
                                (consent?.purposesAllowed?.contains(id) ?: true) && (if (tcfV2) id > 24 else id <= 24)
                            }.map { id ->
                                if (id > 24) id - 24 else id
                            }.toSet()
                        } else {
                            setOf()
                        }
                        // Same rule for legitimate interest purposes, gated by givenLegIntConsent
                        // instead.
                        val publisherLiPurposeAllowed = if (consent == null || consent.publisherTransparencyConsent?.givenLegIntConsent == true) {
                            pc.legIntPurposes.orEmpty().filter { id ->
                                (consent?.purposesLegIntAllowed?.contains(id) ?: true) && (if (tcfV2) id > 24 else id <= 24)
                            }.map { id ->
                                if (id > 24) id - 24 else id
                            }.toSet()
                        } else {
                            setOf()
                        }
                        PublisherTCEntry(publisherPurposeAllowed, publisherLiPurposeAllowed, 0, setOf(), setOf())
                    } else {
                        // Outside update mode the publisher segment starts empty.
                        PublisherTCEntry(setOf(), setOf(), 0, setOf(), setOf())
                    }
                    // With tcfV2, locked purposes are added after this choice, so they remain even
                    // in a revoked string.
                    this.publisherTcSegment = if (tcfV2) applyLockedPurposes(publisherTC) else publisherTC
                }
            }
        }
        return tcStringBuilder.build()
    }

    /**
     * Notifies the consent listener about the consent update.
     */
    suspend fun notifyConsentUpdated(eventOrigin: EventOrigin) {
        // Logs the full consent string at info level.
        ViewGroupUtilsApi14.logInfo(this, "Consent is updated: $tcString")

        // Without tcfV2 the listener is the only effect; no logs, interaction time or
        // synchronization follow.
        if (!tcfV2) {
            consentListener?.onSuccess(tcString!!)
            return
        }

        consentListener?.onSuccess(tcString!!)

        // The daily active user log is sent on a new IO scope that is not tied to the caller, so
        // this method does not wait for it or see its failures.
        CoroutineScope(Dispatchers.IO).launch {
            DailyActiveUserLog(
                storage,
                configHolder,
                vendorListHolder?.vendorList
            ).sendDau(ApiEndpoint("https://dau-logs.example/kinesis/streams/", null), storage)
        }

        // Runs in the caller's coroutine, possibly at the same time as the launched send above.
        resendDauLog()

        // Records the current time as the last user interaction and resets the next resurface time
        // to 0.
        storage!!.let { p ->
            p.putString(
                p.preferences,
                SelmeMexKey.LAST_USER_INTERACTION_TIME.value,
                TrueTimeClock.now().time.toString()
            )
            p.setNextResurfaceTime(0L)
        }

        // Synchronizes only when suppressUserInterface is explicitly false; the listener passed in
        // ignores the result.
        if (configHolder?.configuration?.suppressUserInterface == false) {
            LRPrivacyManagerHelper.synchronize(
                NoOpSyncListener()
            )
        }
    }

    /**
     * Saves the given TC string data with the specified event origin.
     *
     * @param tcData      The TC string data to be saved.
     * @param eventOrigin The origin of the event.
     */
    suspend fun saveTcString(tcData: ConsentPayload, eventOrigin: EventOrigin) {
        // Encodes the core segment first, then appends each present optional segment after a dot
        // in fixed order: first, second, publisher.
        val builder = StringBuilder()
        builder.append(tcStringEncoder((tcData.coreSegment as TcCoreSegment).bits.toByteArray()))
        tcData.firstOptionalSegment?.let {
            builder.append(".").append(tcStringEncoder(it.bits.toByteArray()))
        }
        tcData.secondOptionalSegment?.let {
            builder.append(".").append(tcStringEncoder(it.bits.toByteArray()))
        }
        tcData.publisherSegment?.let {
            builder.append(".").append(tcStringEncoder(it.bits.toByteArray()))
        }
        // Both fields are set before any storage call because the methods called below read them.
        tcString = builder.toString()
        tcStringData = tcData

        // A running sync job is cancelled when storage holds no plain TC string; this check runs
        // before this save writes anything.
        LRPrivacyManagerHelper.syncJob?.run {
            if (isActive) {
                val activeTcString = storage?.getTcString()
                if(activeTcString.isNullOrEmpty()) {
                    LRPrivacyManagerHelper.syncJob?.cancel()
                }
            }
        }

        storage?.let {
            // Stores the configuration version, 0 when none is configured.
            it.setTcfConfigVersion( configHolder?.configuration?.configurationVersion ?: 0)
        }
        // With tcfV2 only the SelmeMex key is written; otherwise every IABTCF key is rewritten
        // from the new fields.
        if (tcfV2) {
            storage?.putString(
                storage.preferences,
                SelmeMexKey.LIVE_RAMP_TC_STRING_KEY.value,
                tcString!!
            )
        } else {
            saveToSharedPreferences()
        }

        // Notifies only after the string has been persisted.
        notifyConsentUpdated(eventOrigin)

    }

    /**
     * Revokes the consent by building TC string data without any consent and saving it.
     *
     */
    suspend fun revokeConsent(screenId: Int?, eventOrigin: EventOrigin) {
        // A null consent with update mode false leaves every default empty, except legitimate
        // interest purposes and vendors when the accept and deny all flag is false, and locked
        // publisher purposes under tcfV2.
        val tcData = getTcStringData(null, screenId, false)
        saveTcString(tcData, eventOrigin)
    }

    /**
     * Resends the daily active user log if the SDK core reports one as pending.
     */
    suspend fun resendDauLog() {
        // Checks with the helper first so a send happens only when one is reported pending.
        if (LRPrivacyManagerHelper.isDauLogPending()) {
            LRPrivacyManagerHelper.sendDauLog()
        }
    }

    /**
     * Returns a nullable Boolean; callers test it against false, so null counts as handled.
     */
    private fun getHandleLegIntOnAcceptAndDenyAll() = configHolder?.configuration?.consentDataConfig?.handleLegIntOnAcceptAndDenyAll

    /**
     * Retrieves a list of filtered vendor IDs based on the given parameters.
     *
     * @param updateMode A boolean indicating whether the update mode is active.
     * @param isLegInt A boolean indicating whether the flag is set for legitimate interests.
     * @param vendorList The vendor list to use for filtering (optional).
     * @return A set of filtered vendor IDs.
     */
    fun getFilteredVendorIds(updateMode: Boolean, isLegInt: Boolean, vendorList: VendorList?): Set<Int> {
        // Example: update mode false, isLegInt true and flag false selects vendors with legitimate
        // interest purposes; with tcfV2 vendor 10005 becomes 5 and vendor 7 is dropped. In any
        // other case outside update mode the set is empty.
        if (updateMode || (isLegInt && getHandleLegIntOnAcceptAndDenyAll() == false)) {
            // Vendors qualify by declaring at least one purpose of the requested kind, and a null
            // vendor list yields an empty set.
            return vendorList?.vendorsList?.filter { vendor ->
                when (isLegInt) {
                    true -> !vendor.legIntPurposes.isNullOrEmpty()
                    else -> !vendor.purposes.isNullOrEmpty()
                }
            }?.map { vendor ->
                vendor.id
            }?.let {
                it.filter { vendorId ->
                    if (tcfV2) vendorId > 10000 else vendorId <= 10000
                }.map { vendorId ->
                    if (tcfV2) vendorId - 10000 else vendorId
                }.toMutableSet()
            } ?: mutableSetOf()
        } else {
            return mutableSetOf()
        }
    }

    /**
     * Recreates the settings or preferences of the object based on the stored data in shared preferences.
     */
    fun recreateSharedPreferences() {
        // Rebuilds the stored IABTCF keys from the string returned by getTcString.
        ViewGroupUtilsApi14.logDebug(this, "TCF recreating shared preference storage started...")
        tcString = storage?.getTcString()
        // When nothing is stored, tcStringData keeps its previous value, while tcString becomes
        // null.
        tcString?.let {
            tcStringData = tcStringDecoder(it)
        }
        // Runs before the timestamp step, so the IABTCF keys are rewritten first.
        saveToSharedPreferences()
        // Sets the interaction time to the core segment's last-updated timestamp rather than the
        // current time.
        tcStringData?.coreSegment?.let { s ->
            (s as TcCoreSegment).lastUpdated.timestamp.let { updatedDate ->
                storage?.putString(
                    storage.preferences,
                    SelmeMexKey.LAST_USER_INTERACTION_TIME.value,
                    updatedDate.toString()
                )
            }
        }
        storage?.setNextResurfaceTime(0L)
        // Marks storage as recreated once the keys are rewritten.
        storage?.setStorageRecreated(true)
        ViewGroupUtilsApi14.logDebug(this, "TCF recreating shared preference storage finished...")
    }

    fun saveToSharedPreferences() {
        // Clears old TCF data first so keys from an earlier string, such as restriction keys for
        // other purposes, do not remain.
        storage?.clearTcfData()
        storage?.putString(
            storage.preferences,
            IabTcfKey.IABTCF_TC_STRING_KEY.value,
            tcString!!
        )

        storage?.let { p ->
            val s = (tcStringData?.coreSegment as TcCoreSegment?)
            // Reads values straight from fixed bit positions of the core segment; a missing
            // segment gives nulls, country "AA" and flag 0.
            p.setIabTcfFields(
                s?.bits?.getInt(78, 12),
                s?.bits?.getInt(132, 6),
                s?.publisherCountryCode ?: "AA",
                if (s?.bits?.getBit(200) == true) 1 else 0,

            )
        }

        storage?.let { p ->
            val s = (tcStringData?.coreSegment as TcCoreSegment?)
            // A set bit is stored as 1, anything else, including a missing segment, as 0.
            p.putInt(
                p.preferences,
                IabTcfKey.IABTCF_USE_NON_STANDARD_STACKS_KEY.value,
                if (s?.bits?.getBit(139) == true) 1 else 0,

            )
        }

        storage?.let { p ->
            val s = (tcStringData?.coreSegment as TcCoreSegment?)
            // Passes the largest vendor id as the length, or 0 for a missing or empty set,
            // together with the set itself.
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_VENDOR_CONSENTS_KEY.value,
                BitVectorEncoder.toBitString(
                    s?.vendorsConsent?.maxOrNull() ?: 0,
                    s?.vendorsConsent
                )
            )
        }

        storage?.let { p ->
            val s = (tcStringData?.coreSegment as TcCoreSegment?)
            // Same encoding for vendor legitimate interests.
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_VENDOR_LEGITIMATE_INTERESTS_KEY.value,
                BitVectorEncoder.toBitString(
                    s?.vendorLegitimateInterests?.maxOrNull() ?: 0,
                    s?.vendorLegitimateInterests
                )
            )
        }

        storage?.let { p ->
            val s = (tcStringData?.coreSegment as TcCoreSegment?)
            // Same encoding for purpose consents.
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_PURPOSE_CONSENTS_KEY.value,
                BitVectorEncoder.toBitString(
                    s?.purposesConsent?.maxOrNull() ?: 0,
                    s?.purposesConsent
                )
            )
        }

        storage?.let { p ->
            val s = (tcStringData?.coreSegment as TcCoreSegment?)
            // Same encoding for purpose legitimate interests.
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_PURPOSE_LEGITIMATE_INTERESTS_KEY.value,
                BitVectorEncoder.toBitString(
                    s?.purposesLegitimateInterest?.maxOrNull() ?: 0,
                    s?.purposesLegitimateInterest
                )
            )
        }

        storage?.let { p ->
            val s = (tcStringData?.coreSegment as TcCoreSegment?)
            // Same encoding for special feature opt-ins.
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_SPECIAL_FEATURES_OPT_INS_KEY.value,
                BitVectorEncoder.toBitString(
                    s?.specialFeatureOptIns?.maxOrNull() ?: 0,
                    s?.specialFeatureOptIns
                )
            )
        }

        // Writes one key per restriction, suffixed with its purpose id or 0, with one character
        // per vendor from 1 up to the largest.
        storage?.let { p ->
            tcStringData?.coreSegment?.let { core ->
                (core as TcCoreSegment).publisherRestrictions.forEach { publisherRestriction ->
                    val restrictionBuilder = StringBuilder()
                    (publisherRestriction.vendors?.maxOrNull() ?: 0).let {
                        // Example: vendors {1, 3} with restriction type 2 give "2_2"; an empty or
                        // null vendor set gives an empty string.
                        for (i in 0 until it) {
                            if (publisherRestriction.vendors!!.contains(i + 1)) {
                                restrictionBuilder.append(publisherRestriction.restrictionType)
                            } else {
                                restrictionBuilder.append("_")
                            }
                        }
                    }
                    p.putString(
                        p.preferences,
                        IabTcfKey.IABTCF_PUBLISHER_RESTRICTIONS_KEY.value + (publisherRestriction.purposeId ?: 0),
                        restrictionBuilder.toString()
                    )
                }
            }
        }

        // Publisher purposes are read from the publisher segment; without one, the length is 0 and
        // the set is null.
        storage?.let { p ->
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_PUBLISHER_CONSENT_KEY.value,
                BitVectorEncoder.toBitString(
                    tcStringData?.publisherSegment?.readPurposes()?.maxOrNull() ?: 0,
                    tcStringData?.publisherSegment?.readPurposes()
                )
            )
        }

        // Same encoding for publisher legitimate interest purposes.
        storage?.let { p ->
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_PUBLISHER_LEGITIMATE_INTERESTS_KEY.value,
                BitVectorEncoder.toBitString(
                    tcStringData?.publisherSegment?.readLegIntPurposes()?.maxOrNull() ?: 0,
                    tcStringData?.publisherSegment?.readLegIntPurposes()
                )
            )
        }

        // Same encoding for publisher custom purposes.
        storage?.let { p ->
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_CONSENTS_KEY.value,
                BitVectorEncoder.toBitString(
                    tcStringData?.publisherSegment?.readCustomPurposes()?.maxOrNull() ?: 0,
                    tcStringData?.publisherSegment?.readCustomPurposes()
                )
            )
        }

        // Same encoding for publisher custom legitimate interest purposes, the last key written.
        storage?.let { p ->
            p.putString(
                p.preferences,
                IabTcfKey.IABTCF_PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS_KEY.value,
                BitVectorEncoder.toBitString(
                    tcStringData?.publisherSegment?.readCustomLegIntPurposes()?.maxOrNull() ?: 0,
                    tcStringData?.publisherSegment?.readCustomLegIntPurposes()
                )
            )
        }

    }

    /**
     * A class that implements the SubjectSyncCallback interface.
     *
     */
    class NoOpSyncListener: SubjectSyncCallback {
        /**
         * This method is called when the data synchronization process is completed.
         *
         * @param plSubjectData The subject data that is synchronized.
         * @param plSynchronizationStatus The synchronization status of the data.
         * @param configResult The result of the configuration.
         */
        override fun onSynchronized(
            plSubjectData: PLSubjectData?,
            plSynchronizationStatus: PLSynchronizationStatus,
            configResult: ConfigResult?
        ) {
        }
    }
}
