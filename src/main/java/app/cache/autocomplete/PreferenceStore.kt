package app.cache.autocomplete

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore : ConsentStoreBase() {

    lateinit var preferences: SharedPreferences
    lateinit var context: Context

    /**
     * Shared single instance; reading either lateinit field before assigning it throws.
     */
    companion object {
        val instance = PreferenceStore()
    }

}
