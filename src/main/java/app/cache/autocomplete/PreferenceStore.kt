package app.cache.autocomplete

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore : ConsentStoreBase() {

    @JvmField var prefs: SharedPreferences? = null
    @JvmField var appContext: Context? = null

    /**
     * Shared single instance; its users open prefs once, from appContext.
     */
    companion object {
        @JvmField val INSTANCE = PreferenceStore()
    }

}
