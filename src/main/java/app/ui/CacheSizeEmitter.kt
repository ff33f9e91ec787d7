/*
 * Configures the privacy manager helper singleton when an Rx emitter is delivered, and reports its
 * load result through that emitter. It reads a fallback configuration from assets and routes root
 * java.util.logging output to JulLogHandler. It then registers the consent listener and stores the
 * completion callback and application context. Next it creates each missing storage, database,
 * repository and provider in dependency order. Finally it starts SDK loading and clock setup in
 * background coroutines, and returns without waiting for them.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentCallback
import consent.callbacks.ResultCallback
import app.consent2.PreferenceStore
import app.consent.text.JulLogHandler
import app.text.startSb
import app.text.value
import app.util.ProgressHelper
import com.selmemex.mobilesdk.LRPrivacyManagerConfig
import com.selmemex.mobilesdk.InitTrueTimeContinuation
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.loadSdk
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.melvodex.base.util.UserAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.logging.Level
import java.util.logging.LogManager
import kotlin.jvm.internal.Ref
import rx.Emitter
import rx.functions.Action1

internal class CacheSizeEmitter(private val context: Context, private val progressDialogUtil: Ref.ObjectRef<ProgressHelper?>) : Action1<Any?> {
    override fun call(o: Any?) {
        val ctx = context.applicationContext
        val progressHolder1 = progressDialogUtil
        // Unchecked cast: the delivered object must be an Emitter of Boolean, because the
        // completion callback later calls onNext and onCompleted on it.
        val emitter: Emitter<Boolean> = o as Emitter<Boolean>
        var buffer: ByteArray? = null
        try {
            // The asset is read in one call, into a buffer sized by available().
            val context = ctx.resources.assets.open("tcf_fallback_configuration.json")
            buffer = ByteArray(context.available())
            context.read(buffer)
            context.close()
        } catch (e: IOException) {
            // If the asset can't be read, a null buffer is passed to Configuration.
            buffer = null
        }
        val fallbackConfiguration = Configuration(buffer)
        val config = LRPrivacyManagerConfig("YOUR_SELMEMEX_APP_ID", fallbackConfiguration)

        val privacyManager = LRPrivacyManagerHelper

        // The empty name selects the root logger, so the handler swap and level change below
        // affect logging for the whole process.
        val logger = LogManager.getLogManager().getLogger("")

        // Remove java.util.logging handlers
        for (handler in logger.handlers) {
            logger.removeHandler(handler)
        }
        // Add our own handler
        logger.addHandler(JulLogHandler())

        logger.level = Level.FINE

        // Must be set before the configuration provider block below, which reads
        // privacyManagerConfig with !!.
        LRPrivacyManagerHelper.privacyManagerConfig = config
        privacyManager.dispatchEvent(LREvent.STUB)
        ViewGroupUtilsApi14.logInfo(privacyManager, "SelmeMex SDK configured successfully.")

        // Listener for consent string updates
        val consentListener: ConsentCallback = ConsentStringListener(context)

        // Assign consent listener
        LRPrivacyManagerHelper.consentListener = consentListener
        // Safe calls: if either handler does not exist yet, only the helper-level listener is
        // assigned here.
        LRPrivacyManagerHelper.consentHandler?.consentListener = consentListener
        LRPrivacyManagerHelper.secondaryConsentHandler?.consentListener = consentListener

        // Once the SDK reports a result, this callback emits it and completes the emitter.
        val completionCallback: ResultCallback =
                SelmeMexCompletionCallback(emitter, progressHolder1)
        ViewGroupUtilsApi14.logInfo(privacyManager, "SelmeMex SDK is initializing...")
        privacyManager.dispatchEvent(LREvent.LOADING)

        val appContext = context.applicationContext
        LRPrivacyManagerHelper.appContext = appContext
        // Context and callback are stored before the null-guarded setup, which reads appContext with !!.
        LRPrivacyManagerHelper.callback = completionCallback

        // Each null-guarded block runs only when its field is still null, so a repeated call keeps
        // the objects built the first time. Their order matters: fileReader must exist before
        // dataStore, consentDatabase and fileReader before gvlHolder, gvlHolder before
        // disclosureRepository, and sharedPreferencesStorage before configHolder.
        if (null == LRPrivacyManagerHelper.sharedPreferencesStorage) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)
            val sdkPreferences: SharedPreferences? = LRPrivacyManagerHelper.appContext?.applicationContext
                    ?.getSharedPreferences("com.selmemex.mobilesdk.preferences", Context.MODE_PRIVATE)
            // Combines the app's default preferences with the SDK's own private preferences file.
            LRPrivacyManagerHelper.sharedPreferencesStorage = PreferenceStore(preferences, sdkPreferences)
        }

        if (null == LRPrivacyManagerHelper.consentDatabase) {
            LRPrivacyManagerHelper.consentDatabase = com.selmemex.mobilesdk.database.ConsentDatabase(LRPrivacyManagerHelper.appContext!!)
        }

        if (null == LRPrivacyManagerHelper.fileReader) {
            LRPrivacyManagerHelper.fileReader = com.selmemex.mobilesdk.persistence.PlRepository(LRPrivacyManagerHelper.appContext!!)
        }

        // Initialize context dependent features
        if (null == LRPrivacyManagerHelper.dataStore) {
            LRPrivacyManagerHelper.dataStore = com.selmemex.mobilesdk.translations.TranslationsProvider(
                    com.selmemex.mobilesdk.network.ApiEndpoint("https://vendors.privacymanager.io/", null),
                    LRPrivacyManagerHelper.fileReader)
        }
        if (null == LRPrivacyManagerHelper.gvlHolder) {
            LRPrivacyManagerHelper.gvlHolder = com.selmemex.mobilesdk.GvlProvider(
                    com.selmemex.mobilesdk.vendor.VendorListProvider(com.selmemex.mobilesdk.network.ApiEndpoint("https://vendors.privacymanager.io/", null)),
                    LRPrivacyManagerHelper.consentDatabase,
                    LRPrivacyManagerHelper.fileReader)
        }
        if (null == LRPrivacyManagerHelper.disclosureRepository) {
            LRPrivacyManagerHelper.disclosureRepository = com.selmemex.mobilesdk.vendor.DisclosureRepository(com.selmemex.mobilesdk.vendor.VendorDisclosureProvider(),
                    LRPrivacyManagerHelper.consentDatabase,
                    LRPrivacyManagerHelper.gvlHolder)
        }
        if (null == LRPrivacyManagerHelper.configHolder) {
            // The configuration endpoint is built from a fixed base address followed by the
            // configured app id.
            val url = "https://gdpr-wrapper.privacymanager.io/gdpr/".startSb().append(LRPrivacyManagerHelper.privacyManagerConfig!!.appId).toString().value("/")
            LRPrivacyManagerHelper.configHolder = com.selmemex.mobilesdk.ConfigurationProvider(
                    com.selmemex.mobilesdk.network.ApiEndpoint(url),
                    LRPrivacyManagerHelper.sharedPreferencesStorage,
                    com.selmemex.mobilesdk.persistence.ConfigurationSource(LRPrivacyManagerHelper.appContext!!),
                    LRPrivacyManagerHelper.privacyManagerConfig!!)
        }

        // sdkReady is cleared before loadSdk is launched on the Default dispatcher.
        privacyManager.sdkReady = false
        CoroutineScope(Dispatchers.Default).launch { loadSdk() }
        // TextUtils.isEmpty treats null as empty, so an audit id is generated when storage is
        // missing or no id is stored.
        if (TextUtils.isEmpty(LRPrivacyManagerHelper.sharedPreferencesStorage?.getAuditId())) {
            privacyManager.generateAuditId()
        }

        CoroutineScope(Dispatchers.IO).launch { InitTrueTimeContinuation().invokeSuspend() }

        val backgroundObserver = LRPrivacyManagerHelper.backgroundObserver
        // Removing before adding keeps repeated calls from registering the same observer twice.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(backgroundObserver)
        ProcessLifecycleOwner.get().lifecycle.addObserver(backgroundObserver)
    }
}
