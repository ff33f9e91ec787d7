/*
 * Drives the VIP purchase screen: fills the view with prices, descriptions and a legal statement,
 * and starts or restores purchases. bindPricing picks the monthly product from the session's
 * lighthouse flag, then pushes it to the view. The statement's restore link carries a marker href
 * that RestoreLinkMethod catches on tap to run a restore instead of opening it. Each step returns
 * early when the view or its host context is gone.
 */
package app.purchase.presenter

import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView
import app.model.UserProfilePrefs
import app.purchase.view.PurchasePresenter
import app.purchase.view.PurchaseView
import app.status.UserSession
import app.vip.purchase.VipPurchaseHelper
import app.vip.purchase.VipPurchasePresenter
import com.melvodex.iap.R
import com.melvodex.iap.SkuId

class PurchasePresenterImpl(view: PurchaseView) : PurchasePresenter(view) {
    /**
     * Marker href put into the statement's restore anchor and matched against URLSpan.url when the
     * user taps.
     */
    val restoreLink = "RESTORE"

    /**
     * Builds a purchase for the chosen SKU with an empty success callback and a fixed source
     * label, then starts it; does nothing without a host context.
     */
    override fun launchPurchase(skuId: SkuId) {
        val activity = view?.hostContext ?: return
        val builder = VipPurchaseHelper.builder(activity, skuId)
        builder.callback = EmptySuccessCallback.INSTANCE
        builder.source = "PurchaseView"
        builder.build()
            .purchase()
    }

    fun bindPricing() {
        val activity = view?.hostContext ?: return
        this.view?.setAvatarUrl(UserProfilePrefs.getInstance(activity).avatarUrl)

        val skuId: SkuId
        val monthlyDescription: String
        // Lighthouse users get their own monthly SKU and description; both the monthly price row
        // and the statement use this choice.
        if (UserSession.getInstance().isLighthouse) {
            skuId = SkuId.MONTHLY_VIP_FOR_LIGHTHOUSE
            monthlyDescription = activity.getString(R.string.lighthouse_vip_month_des)
        } else {
            skuId = SkuId.MONTHLY_VIP_99_CENTS
            monthlyDescription = activity.getString(R.string.vip_month_des)
        }

        // The format arguments are the monthly price, the yearly price and three colored links;
        // the last link's href is the restore marker.
        val statement = Html.fromHtml(activity.getString(R.string.vipSubscriptionStatementContent,
            skuId.price,
            SkuId.YEARLY_VIP_10_DOLLAR.price,
            "<font color='#0089FD'><a href='https://www.forumapp.example/privacy_policy?from=app'>${activity.getString(R.string.privacy_policy)}</a></font>",
            "<font color='#0089FD'><a href='https://www.forumapp.example/terms_of_use'>${activity.getString(R.string.terms_of_use)}</a></font>",
            "<font color='#0089FD'><a href='$restoreLink'>${activity.getString(R.string.clickHereToRestore)}</a></font>"))
        this.view?.setStatementText(statement, RestoreLinkMethod())

        this.view?.setMonthlyPrice(skuId.price, monthlyDescription)
        this.view?.setYearlyPrice(SkuId.YEARLY_VIP_10_DOLLAR.price, activity.getString(R.string.bestValueForForumEnthusiasts))
        this.view?.setLifetimePrice(SkuId.LIFETIME_VIP_30_DOLLAR.price, activity.getString(R.string.yourCommitmentToOnlineForums))
        this.view?.setDiscountLabel(activity.getString(R.string.vip_year_20off, "20%"))
    }

    // Handles taps on the restore link itself instead of opening it as a URL
    inner class RestoreLinkMethod : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                // Maps the lift point to a character offset by removing padding, adding scroll,
                // then finding the line and the horizontal offset in the layout.
                var x = event.x.toInt()
                var y = event.y.toInt()

                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                val links = buffer.getSpans(off, off, ClickableSpan::class.java)

                if (links.isNotEmpty()) {
                    val span = links[0]
                    // Only the restore marker is handled here; any other link falls through to
                    // LinkMovementMethod, which runs that span's click.
                    if (span is URLSpan && span.url == restoreLink) {
                        // The tap is consumed even when the host context is gone, so no restore
                        // runs in that case.
                        val activity = view?.hostContext ?: return true
                        VipPurchasePresenter(activity).restorePurchases()
                        return true
                    }
                }
            }
            return super.onTouchEvent(widget, buffer, event)
        }
    }
}
