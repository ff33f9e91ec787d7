/*
 * Keeps a shared registry of TCF event listeners keyed by listener id and pushes TC data to them.
 * addListener checks the version and callback type, opens storage, registers the callback under a
 * random id and answers it at once; notify later sends fresh TC data to every registered listener;
 * removeListener drops one by id. The companion map is the only state, and every instance shares
 * it.
 */
package com.selmemex.mobilesdk.model.tcfcommands

import android.content.Context
import androidx.preference.PreferenceManager
import app.consent2.PreferenceStore
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.database.ConsentDatabase
import consent.tcf.callbacks.BooleanCallback
import consent.tcf.callbacks.TCDataCallback
import com.selmemex.mobilesdk.persistence.logDebug
import com.selmemex.mobilesdk.persistence.logSevere
import java.util.UUID

class EventStatusListenerCommandHandler() {
    companion object {
        /**
         * Maps listener id to callback; every instance reaches it through the field below.
         */
        private var callbackList: MutableMap<String, TCDataCallback> = mutableMapOf()
        suspend fun notify(
            eventStatus: Boolean,
            consentDatabase: ConsentDatabase?,
            mPreferenceStore: PreferenceStore?
        ) {
            // Without a database or a store, no listener is called and nothing is logged.
            val database = consentDatabase ?: return
            val mPreferenceStoreTemp = mPreferenceStore ?: return
            logDebug("__tcfapi: Event happened, callbacks notified")
            if (!eventStatus) {
                return
            }
            for ((key, value) in callbackList) {
                // Data is rebuilt for each listener so each gets its own listenerId, so with three
                // listeners getTcData runs three times. A null result still reaches the listener,
                // flagged true.
                val tcData =
                    TCDataHandler().getTcData(database, mPreferenceStoreTemp)
                tcData?.listenerId = key
                value.onTCData(tcData, true)
            }
        }
    }

    /**
     * The companion's map, so that notify reaches the listeners added here.
     */
    private val callbackList: MutableMap<String, TCDataCallback> = Companion.callbackList


    suspend fun addListener(
        version: Int,
        callback: Any?,
        arguments: Any?,
    ) {
        // Versions up to 2 are accepted; 3 or higher is logged and dropped without any callback.
        if (version > 2) {
            logSevere("__tcfapi: version is not supported.")
            return
        }
        if (callback !is TCDataCallback) {
            logSevere("__tcfapi: getTCFData unexpected callback type.")
            return
        }
        var mPreferenceStore: PreferenceStore? = null
        // Storage opens only while appContext is set, and arguments serves as the Context.
        if (LRPrivacyManagerHelper.appContext != null) {
            val mSharedPreference =
                PreferenceManager.getDefaultSharedPreferences(arguments as? Context)
            val selmeMexSharedPreferences = LRPrivacyManagerHelper.appContext
                ?.applicationContext?.getSharedPreferences(
                    "com.selmemex.mobilesdk.preferences", Context.MODE_PRIVATE
                )
            mPreferenceStore = PreferenceStore(mSharedPreference, selmeMexSharedPreferences)
        }
        var consentDatabase: ConsentDatabase? = null
        if (LRPrivacyManagerHelper.appContext != null) {
            consentDatabase = ConsentDatabase(arguments as Context)
        }
        // Failing storage is reported through the callback with success false, and nothing is
        // registered.
        if (mPreferenceStore == null || consentDatabase == null) {
            callback.onTCData(null, false)
            logSevere("Unable to access local storage.")
            return
        }
        val tcData = TCDataHandler().getTcData(consentDatabase, mPreferenceStore)
        if (tcData != null) {
            tcData.listenerId = UUID.randomUUID().toString()
        }
        // The random UUID becomes the key a caller later passes to removeListener; without data
        // the caller first learns it from the next notify.
        callbackList[tcData?.listenerId ?: UUID.randomUUID().toString()] = callback
        // The new listener gets current data at once, before any notify.
        callback.onTCData(tcData, true)
    }

    /**
     * The arguments value must be an id handed out in tcData.listenerId, and the result is true
     * only when that id was registered and is now removed.
     */
    fun removeListener(version: Int, callback: Any?, arguments: Any?) {
        if (version > 2) {
            logSevere("__tcfapi: version no supported.")
            return
        }
        if (callback is BooleanCallback != true) {
            logSevere("__tcfapi: removeEventListener unexpected callback type.")
            return
        }

        val booleanCallback = callback
        val id = arguments as? String
        if (id == null) {
            booleanCallback.onResult(false)
            logSevere("__tcfapi: key for event listener is null.")
            return
        }
        if (!callbackList.containsKey(id)) {
            booleanCallback.onResult(false)
            logSevere("__tcfapi: callback with passed id doesn't exist.")
            return
        }
        callbackList.remove(id)
        booleanCallback.onResult(true)
    }

}
