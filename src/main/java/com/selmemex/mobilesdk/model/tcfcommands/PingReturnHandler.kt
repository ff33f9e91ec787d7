/*
 * Answers a TCF ping command with a PingReturn built from stored preferences, the consent database
 * and the helper's live status. executeCommand derives both data sources from the context, then
 * computes the reply on an IO coroutine and hands it to the PingCallback.
 */
package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context

import androidx.preference.PreferenceManager
import androidx.transition.ViewGroupUtilsApi14

import app.consent2.PreferenceStore

import com.selmemex.mobilesdk.ComponentState
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.database.ConsentDatabase
import com.selmemex.mobilesdk.util.UiResourceMaps

import consent.tcf.callbacks.PingCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PingReturnHandler {

    fun executeCommand(jsInterface: Any?, cmpContext: Context?) {
        // A null cmpContext yields a null store; the second preference file comes from the
        // helper's appContext, which may be null on its own.
        val preferenceStore = cmpContext?.let {
            val context = LRPrivacyManagerHelper.appContext
            PreferenceStore(
                PreferenceManager.getDefaultSharedPreferences(cmpContext.applicationContext),
                context?.applicationContext?.getSharedPreferences(
                    "com.selmemex.mobilesdk.preferences",
                    Context.MODE_PRIVATE
                )
            )
        }

        val database = cmpContext?.let { ConsentDatabase(it.applicationContext) }

        (jsInterface as? PingCallback)?.let { pingCallback ->
            CoroutineScope(Dispatchers.IO).launch {
                // Runs off the caller's thread, so executeCommand returns before onPing fires; a
                // failed cast skips this and only logs an error.
                pingCallback.onPing(getPingReturn(database, preferenceStore))
            }
        } ?: (ViewGroupUtilsApi14.logError(this, "__tcfapi: pingReturn unexpected callback type."))
    }

    suspend fun getPingReturn(
        database: ConsentDatabase?,
        preferenceStore: PreferenceStore?
    ): PingReturn {
        // A null store or any value other than 1 gives false, never null.
        val gdprApplies: Boolean =
            preferenceStore?.getGdprApplies() == 1
        // Only an exact match with the LOADED enum name counts as loaded.
        val cmpLoaded: Boolean =
            (LRPrivacyManagerHelper.status == ComponentState.LOADED.name)
        val cmpStatus: String? = LRPrivacyManagerHelper.status
        val displayStatus: String? = LRPrivacyManagerHelper.uiState
        val cmpVersion: Int? = preferenceStore?.getInt(
            preferenceStore.preferences,
            UiResourceMaps.IabTcfKey.IABTCF_CMP_SDK_VERSION_KEY.value
        )
        val cmpId: Int? = preferenceStore?.getInt(
            preferenceStore.preferences,
            UiResourceMaps.IabTcfKey.IABTCF_CMP_SDK_ID_KEY.value
        )
        val gvlVersion: Int? = database?.getGvlVersion()
        val tcfPolicyVersion = preferenceStore?.getInt(
            preferenceStore.preferences,
            UiResourceMaps.IabTcfKey.IABTCF_POLICY_VERSION_KEY.value
        )

        // apiVersion is fixed at "2"; the other values come from the reads above.
        return PingReturn(
            gdprApplies,
            cmpLoaded,
            cmpStatus,
            displayStatus,
            "2",
            cmpVersion,
            cmpId,
            gvlVersion,
            tcfPolicyVersion
        )
    }
}
