package app.consent.setup

import android.content.Context
import app.consent.PLSdkConfig
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Sets up the preference-link SDK: its authorization key (the config's tag) becomes the key that
 * the sync requests carry, and the waiting load resumes.
 */
object PLSdkInitializer {
    fun initialize(context: Context, config: PLSdkConfig) {
        // Set before the resume below, so the resumed load's requests carry the key;
        // config.context must be a Continuation<Boolean>.
        LRPrivacyManagerHelper.apiKey = config.tag
        @Suppress("UNCHECKED_CAST")
        (config.context as Continuation<Boolean>).resume(true)
    }
}
