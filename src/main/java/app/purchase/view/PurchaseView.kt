/*
 * Screen contract the purchase presenter fills: a price and description for each plan, statement
 * text with a link movement method, avatar and discount label, hosted in a BaseToolbarActivity.
 */
package app.purchase.view

import android.text.Spanned
import android.text.method.LinkMovementMethod
import app.mvp.view.ContextView
import app.toolbar.BaseToolbarActivity

interface PurchaseView: ContextView<PurchasePresenter, BaseToolbarActivity> {
    fun setMonthlyPrice(price: String, description: String)
    fun setLifetimePrice(price: String, description: String)
    fun setYearlyPrice(price: String, description: String)
    fun setStatementText(text: Spanned, method: LinkMovementMethod)
    fun setAvatarUrl(avatarUrl: String)
    fun setDiscountLabel(label: String)
}
