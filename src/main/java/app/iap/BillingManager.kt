/*
 * Wraps a Play Billing client in one process-wide object. initialize builds the client once,
 * registers PurchasesUpdatedHandler for purchase results and starts a connection that sets the
 * connected flag. launchPurchaseFlow stores the caller's listener and looks up SKU details, and
 * SkuDetailsListener carries the flow on. acknowledgePurchase and queryPurchases first pass
 * through checkServiceAvailable, and all the async operations come back as RxJava Observables. The
 * payload helpers decrypt a purchase's developer payload and match it against the current
 * UserSession. initialize must run before launchPurchaseFlow, because billingClient is lateinit
 * and reading it earlier throws.
 */
package app.iap

import android.app.Activity
import android.content.Context
import app.status.UserSession
import app.util.PasswordCipher
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import billing.client.BillingResult
import billing.client.SkuDetailsParams
import com.melvodex.iap.SkuId
import rx.Emitter
import rx.Observable
import rx.schedulers.Schedulers
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

object BillingManager {

    /**
     * Assigned only inside initialize and only on its first call.
     */
    lateinit var appContext: Context
    lateinit var billingClient: BillingClient

    /**
     * Read by PurchasesUpdatedHandler through a safe call, so results that arrive while this is
     * null are dropped.
     */
    var purchaseListener: IAPPurchaseListener? = null
    /**
     * Makes the setup in initialize happen at most once, even when several threads call it.
     */
    val initialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Written only by BillingConnectionListener: true after an OK setup, false after a failed
     * setup or a disconnect.
     */
    val connected: AtomicBoolean = AtomicBoolean(false)

    /**
     * The initial capacity is the total size of the three VIP sets. For example, with 3 SKUs in
     * each set the map starts at 9. Award SKUs are not counted.
     */
    internal val skuInfos: MutableMap<SkuId, SkuInfo> = Collections.synchronizedMap(
        HashMap((SkuId.MONTHLY_VIP_SKU_SET.size
                + SkuId.YEARLY_VIP_SKU_SET.size
                + SkuId.LIFETIME_VIP_SKU_SET.size))
    )

    /**
     * One handler for the whole process. The builder gets it, and it reaches back into this object
     * for the listener and the client.
     */
    internal val purchasesUpdatedListener = PurchasesUpdatedHandler(this)

    fun initialize(context: Context) {
        // Only the first call builds the client. Later calls do nothing, even if they pass a
        // different context or the first connection failed.
        if (initialized.compareAndSet(false, true)) {
            // Keeps the application context rather than the passed one, so the singleton never
            // holds on to an Activity.
            appContext = context.applicationContext

            billingClient = BillingClient.newBuilder(appContext)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build()

            // A null listener here means the connection result only updates the connected flag and
            // no one else is told.
            billingClient.startConnection(BillingConnectionListener(null))
        }
    }

    fun launchPurchaseFlow(
        activity: Activity,
        skuId: SkuId,
        purchaseListener: IAPPurchaseListener
    ) {
        this.purchaseListener = null
        // Later purchase results go to the most recently stored listener, so starting a new flow
        // replaces the previous caller.
        this.purchaseListener = purchaseListener

        val skuList = arrayListOf(skuId.value)
        // Lifetime and award SKUs are queried as one-time INAPP products. Every other SKU, such as
        // one in MONTHLY_VIP_SKU_SET, falls to SUBS.
        val type = when {
            SkuId.LIFETIME_VIP_SKU_SET.contains(skuId)
                    || SkuId.AWARD_SKU_SET.contains(skuId) -> {
                BillingClient.SkuType.INAPP
            }
            else -> {
                BillingClient.SkuType.SUBS
            }
        }

        // Queries details for just this one SKU. The flow continues asynchronously in
        // SkuDetailsListener, which gets the activity.
        SkuDetailsParams.newBuilder().setSkusList(skuList).setType(type).build()
            .run {
                billingClient.querySkuDetailsAsync(
                    this,
                    SkuDetailsListener(
                        this@BillingManager,
                        activity
                    )
                )
            }
    }

    /**
     * ConnectedPurchaseFunc runs only on the Boolean that checkServiceAvailable emits.
     */
    fun acknowledgePurchase(context: Context, purchase: IAPPurchase): Observable<Boolean> {
        return checkServiceAvailable(context).flatMap(
            ConnectedPurchaseFunc(
                purchase,
                this
            )
        )
    }

    fun queryPurchases(context: Context): Observable<List<IAPPurchase>> {
        // Moves the purchase loading in LoadPurchasesFunc onto the IO scheduler.
        return checkServiceAvailable(context).observeOn(Schedulers.io())
            .flatMap(LoadPurchasesFunc(this))
    }

    /**
     * Creates a fresh Observable on each call, and nothing happens until it is subscribed. BUFFER
     * keeps the emissions until the subscriber asks for them.
     */
    fun checkServiceAvailable(context: Context): Observable<Boolean> {
        return Observable.create(
            StartConnectionAction(this, context),
            Emitter.BackpressureMode.BUFFER
        )
    }

    /**
     * Unlike acknowledgePurchase, this does not go through checkServiceAvailable first.
     */
    fun consumePurchase(iapPurchase: IAPPurchase): Observable<Boolean> {
        return Observable.create(
            ConsumePurchaseAction(iapPurchase, this),
            Emitter.BackpressureMode.BUFFER
        )
    }

    @JvmStatic
    fun extractPayloadId(purchase: IAPPurchase): String {
        // A null payload is decrypted as an empty string.
        val payload = PasswordCipher().apply { setPassword("PAYLOAD_CIPHER_PASSWORD") }
            .decrypt(purchase.payload ?: "")

        // Splits on hyphens and drops trailing empty pieces. For example, "42-alice" gives
        // ["42","alice"] and returns "42". "42" or "a-b-c" do not give exactly two parts, so the
        // whole decrypted text is returned.
        val splitPayload = payload.split(Regex("-")).dropLastWhile { it.isEmpty() }.toTypedArray()

        return if (splitPayload.size == 2) {
            splitPayload[0]
        } else {
            payload
        }
    }

    @JvmStatic
    fun isPayloadValid(p: IAPPurchase): Boolean {
        val payloadText = p.payload ?: ""
        // Despite its name, this holds the decrypted text, which is then compared with plain
        // strings.
        val payloadEncrypted =
            PasswordCipher().apply { setPassword("PAYLOAD_CIPHER_PASSWORD") }
                .decrypt(payloadText)

        val userSession = UserSession.getInstance()
        val validPayloadA = "${userSession.getUserId()}-${userSession.getUserName()}"
        val validPayloadB = userSession.getUserId().toString()

        // Two forms are accepted: "id-name", or the bare id. The bare id is what
        // PurchasesUpdatedHandler encrypts by default when it acknowledges.
        return validPayloadA == payloadEncrypted || validPayloadB == payloadEncrypted
    }

    /**
     * Passes the setup outcome both to the shared connected flag and to an optional listener.
     */
    internal class BillingConnectionListener(private val listener: ConnectToPlayStoreListener?) :
        BillingClientStateListener {

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                connected.compareAndSet(false, true)
                listener?.success()
            } else {
                connected.compareAndSet(true, false)
                listener?.failed(billingResult.debugMessage)
            }
        }

        /**
         * Only records the disconnect and reports it. No reconnection is attempted here.
         */
        override fun onBillingServiceDisconnected() {
            connected.compareAndSet(true, false)
            listener?.failed("Play Store disconnected")
        }
    }
}
