package app.consent.setup

import android.content.Context
import app.consent.PLSdkConfig
import app.selmemex.subjectdata.PreferenceLinkHelper
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Sets up the preference-link SDK: its authorization key (the config's tag) becomes the key that
 * the sync requests carry, its store is the consent SDK's store, and the waiting load resumes.
 */
object PLSdkInitializer {
    fun initialize(context: Context, config: PLSdkConfig) {
        LRPrivacyManagerHelper.apiKey = config.tag
        PreferenceLinkHelper.storage = LRPrivacyManagerHelper.sharedPreferencesStorage
        @Suppress("UNCHECKED_CAST")
        (config.context as Continuation<Boolean>).resume(true)
    }
}
