package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.preference.PreferenceManager
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentCallback
import consent.callbacks.ResultCallback
import app.consent.storage.PreferenceStore
import app.consent.text.JulLogHandler
import app.text.StringHelper
import app.util.ProgressHelper
import com.selmemex.mobilesdk.LRPrivacyManagerConfig
import com.selmemex.mobilesdk.`e$n`
import com.selmemex.mobilesdk.`e$p`
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.melvodex.base.util.UserAgent
import j.a.m0
import java.io.IOException
import java.util.logging.Level
import java.util.logging.LogManager
import kotlin.jvm.internal.Ref
import rx.Emitter
import rx.functions.Action1

/**
 * Rx emitter body that sets up the consent SDK. It reports the outcome through the Emitter passed
 * in as o, and progressDialogUtil holds the dialog to dismiss.
 */
internal class CacheSizeEmitter(private val context: Context, private val progressDialogUtil: Ref.ObjectRef<ProgressHelper?>) : Action1<Any?> {
    override fun call(o: Any?) {
        val ctx = context.applicationContext
        val progressHolder1 = progressDialogUtil
        // Unchecked cast; anything other than an Emitter throws ClassCastException here.
        val emitter: Emitter<Boolean> = o as Emitter<Boolean>
        var buffer: ByteArray? = null
        try {
            val context = ctx.resources.assets.open("tcf_fallback_configuration.json")
            buffer = ByteArray(context.available())
            context.read(buffer)
            context.close()
        } catch (e: IOException) {
            buffer = null
        }
        val fallbackConfiguration = Configuration(buffer)
        val config = LRPrivacyManagerConfig("YOUR_SELMEMEX_APP_ID", fallbackConfiguration)

        val privacyManager = com.selmemex.mobilesdk.e_2.y

        // This is the root java.util.logging logger, so replacing its handlers routes all JUL
        // output through JulLogHandler.
        val logger = LogManager.getLogManager().getLogger("")

        // Remove java.util.logging handlers
        for (handler in logger.handlers) {
            logger.removeHandler(handler)
        }
        // Add our own handler
        logger.addHandler(JulLogHandler())

        // FINE lets through records below the root logger's default INFO level.
        logger.level = Level.FINE

        // The config must be stored before the setup below, which reads its appId with !!.
        com.selmemex.mobilesdk.e_2.e = config
        privacyManager.i(LREvent.STUB)
        ViewGroupUtilsApi14.y(privacyManager, "SelmeMex SDK configured successfully.")

        // Listener for consent string updates
        val consentListener: ConsentCallback = ConsentStringListener(context)

        // Assign consent listener
        com.selmemex.mobilesdk.e_2.g = consentListener
        // Holders that already exist also get the listener, so every source reports to it.
        com.selmemex.mobilesdk.e_2.o?.d = consentListener
        com.selmemex.mobilesdk.e_2.p?.d = consentListener

        val completionCallback: ResultCallback =
                SelmeMexCompletionCallback(emitter, progressHolder1)
        ViewGroupUtilsApi14.y(privacyManager, "SelmeMex SDK is initializing...")
        privacyManager.i(LREvent.LOADING)

        val appContext = context.applicationContext
        com.selmemex.mobilesdk.e_2.b_4 = appContext
        // Context and callback are stored before the null-guarded setup, which reads b_4 with !!.
        com.selmemex.mobilesdk.e_2.f = completionCallback

        // Each member below is created only when null, so running this again reuses existing
        // instances.
        if (null == com.selmemex.mobilesdk.e_2.m) {
            val preferences = PreferenceManager.getDefaultSharedPreferences(appContext)
            val sdkPreferences: SharedPreferences? = com.selmemex.mobilesdk.e_2.b_4?.applicationContext
                    ?.getSharedPreferences("com.selmemex.mobilesdk.preferences", Context.MODE_PRIVATE)
            com.selmemex.mobilesdk.e_2.m = PreferenceStore(preferences, sdkPreferences)
        }

        if (null == com.selmemex.mobilesdk.e_2.l) {
            com.selmemex.mobilesdk.e_2.l = com.selmemex.mobilesdk.database.b_2(com.selmemex.mobilesdk.e_2.b_4!!)
        }

        if (null == com.selmemex.mobilesdk.e_2.n) {
            com.selmemex.mobilesdk.e_2.n = com.selmemex.mobilesdk.p.c(com.selmemex.mobilesdk.e_2.b_4!!)
        }

        // Initialize context dependent features
        if (null == com.selmemex.mobilesdk.e_2.h) {
            com.selmemex.mobilesdk.e_2.h = com.selmemex.mobilesdk.r.b_2(
                    com.selmemex.mobilesdk.m.e_2("https://vendors.privacymanager.io/", null),
                    com.selmemex.mobilesdk.e_2.n)
        }
        if (null == com.selmemex.mobilesdk.e_2.i_4) {
            com.selmemex.mobilesdk.e_2.i_4 = com.selmemex.mobilesdk.c(
                    com.selmemex.mobilesdk.u.a_2(com.selmemex.mobilesdk.m.e_2("https://vendors.privacymanager.io/", null)),
                    com.selmemex.mobilesdk.e_2.l,
                    com.selmemex.mobilesdk.e_2.n)
        }
        if (null == com.selmemex.mobilesdk.e_2.j_3) {
            com.selmemex.mobilesdk.e_2.j_3 = com.selmemex.mobilesdk.u.c(com.selmemex.mobilesdk.u.b_2(),
                    com.selmemex.mobilesdk.e_2.l,
                    com.selmemex.mobilesdk.e_2.i_4)
        }
        if (null == com.selmemex.mobilesdk.e_2.k) {
            // Builds the base path, then the configured appId, then a trailing slash.
            val url = StringHelper.concatTwoStrings(StringHelper.newBuilderFromString("https://gdpr-wrapper.privacymanager.io/gdpr/").append(com.selmemex.mobilesdk.e_2.e!!.appId).toString(), "/")
            com.selmemex.mobilesdk.e_2.k = com.selmemex.mobilesdk.a_2(
                    com.selmemex.mobilesdk.m.e_2(url),
                    com.selmemex.mobilesdk.e_2.m,
                    com.selmemex.mobilesdk.p.a_2(com.selmemex.mobilesdk.e_2.b_4!!),
                    com.selmemex.mobilesdk.e_2.e!!)
        }

        privacyManager.o(false)
        UserAgent.launch(UserAgent.coroutineScope(m0.a), null, null, `e$n`(null), 3, null)
        // TextUtils.isEmpty is true for null too, so s runs when there is no stored audit id.
        if (TextUtils.isEmpty(com.selmemex.mobilesdk.e_2.m?.getAuditId())) {
            privacyManager.s()
        }

        UserAgent.launch(UserAgent.coroutineScope(j.a.j2.m_2.b), null, null, `e$p`(null), 3, null)

        val backgroundObserver = com.selmemex.mobilesdk.e_2.a
        // Removing before adding leaves a single registration when this runs more than once.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(backgroundObserver)
        ProcessLifecycleOwner.get().lifecycle.addObserver(backgroundObserver)
    }
}
