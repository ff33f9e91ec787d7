/*
 * Shows a bottom-anchored reward dialog with a swipeable pager that holds at most one page. That
 * page is a tip form when the user can reward the recipient and has a positive balance, and a
 * not-enough-balance notice otherwise. The constructor styles the window, and onCreate builds the
 * page, wires it to the pager and its dot indicator, and hooks up the close button. The tip field
 * must be set before the dialog is first shown, because onCreate reads it and adds no page while
 * it is null.
 */
package app.conversation.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.forum.cache.AppUtils
import app.kin.KinManager
import app.post.data.Tip
import app.settings.notify2.MainSettingsFragment
import app.ui.KinNotEnoughBalanceClickListener
import app.ui.KinTipClickListener
import app.util.StringUtils

import com.syledor.tapatalkpro.activity.R
import com.syledor.tapatalkpro.dialog.KinNotEnoughBalanceView
import com.syledor.tapatalkpro.dialog.KinTipView
import com.syledor.tapatalkpro.view.TKChangeRewardAmountView
import com.melvodex.base.config.FunctionConfig
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean

import androidx.appcompat.app.AppCompatDialog

import java.math.BigDecimal

import me.relex.circleindicator.CircleIndicator

class KinRewardDialog(
    context: Context,
    private val forumStatus: ForumStatus,
    private val user: UserBean,
    private val tipDescription: String,
    private val tipTitle: String,
    private val tipSubtitle: String,
    private val tipFooter: String
) : AppCompatDialog(context, R.style.KinRewardDialogStyle) {
    /**
     * Created once and handed to whichever page's click listener gets built, so both paths share
     * this one instance.
     */
    private val dismissListener = DismissRewardListener(this)

    @JvmField var tip: Tip? = null

    /**
     * Copies the current window attributes before overriding them, so only gravity, size and
     * animation change. The transparent background lets the drawable set on the pager in onCreate
     * show instead of the theme's window background.
     */
    init {
        val params =
            WindowManager.LayoutParams()
        val window = window
        if (window != null) {
            params.copyFrom(window.attributes)
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.windowAnimations = R.style.KinRewardDialogAnimationStyle
            window.attributes = params
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    interface RewardClickListener {
        fun onClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragments = mutableListOf<View>()
        setContentView(R.layout.layout_dialog_give_award)
        val bg = AppUtils.getDrawableByDeviceType(
            context, R.drawable.dialog_kin_reward_light_bg,
            R.drawable.dialog_kin_reward_dark_bg
        )
        // Every check must pass for any page to be added: logged in, a non-empty wallet address, a
        // tip set, the rewards setting on and the Kin function enabled. If one fails, the pager
        // gets zero pages and the indicator stays visible.
        if (forumStatus?.isLogin() == true
            && StringUtils.isNotEmpty(user?.kinWalletAddress)
            && tip != null
            && MainSettingsFragment.isKinRewardsEnabled(context)
            && FunctionConfig.getFunctionConfig(context).isEnableKin
        ) {
            // The balance picks the page. A balance of 0 gives the not-enough-balance page. A
            // balance of 12.7 gives the tip page with a max amount of 12, since toInt drops the
            // fraction, and a balance label of 12.7.
            if (KinManager.INSTANCE.balance.amount > BigDecimal.ZERO) {
                val view = KinTipView(context, null, 0)
                view.tipData = tip!!
                view.findViewById<TKChangeRewardAmountView>(R.id.changeRewardAmountView).setMaxAmount(
                    KinManager.INSTANCE.balance.amount.toInt()
                )
                // toPlainString keeps the label free of exponent notation, so a balance stored as
                // 1E+3 reads 1000.
                view.findViewById<TextView>(R.id.balance).text = KinManager.INSTANCE.balance.amount.toPlainString()
                view.findViewById<TextView>(R.id.title).text = view.context.getString(
                    com.melvodex.iap.R.string.common_reward_someone_kin,
                    tip!!.recipient.forumUserDisplayNameOrUserName
                )
                view.findViewById<Button>(R.id.button).setOnClickListener(
                    KinTipClickListener(view, dismissListener)
                )
                fragments.add(view)
            } else {
                val view = KinNotEnoughBalanceView(context, null, 0)
                view.findViewById<TextView>(R.id.description).text = view.resources.getString(
                    com.melvodex.iap.R.string.kinNotEnoughBalanceDescription,
                    tip!!.recipient.forumUserDisplayNameOrUserName
                )
                view.findViewById<Button>(R.id.button).setOnClickListener(
                    KinNotEnoughBalanceClickListener(view, dismissListener)
                )
                fragments.add(view)
            }
        }
        // With a single page there is nothing to swipe between, so the dots are hidden.
        if (fragments.size == 1) {
            findViewById<CircleIndicator>(R.id.pagerIndicator)!!.visibility = View.GONE
        }
        findViewById<ViewPager>(R.id.viewPager)!!.background = bg
        val adapter =
            RewardPagerAdapter(fragments)
        findViewById<ViewPager>(R.id.viewPager)!!.adapter =
            adapter
        // Binding the indicator to the pager, and registering its observer on the adapter, keeps
        // the dot count in step with the page list.
        findViewById<CircleIndicator>(R.id.pagerIndicator)!!.setViewPager(
            findViewById<ViewPager>(
                R.id.viewPager
            )
        )
        adapter.registerDataSetObserver(
            findViewById<CircleIndicator>(R.id.pagerIndicator)!!.dataSetObserver
        )
        findViewById<ImageView>(R.id.close)!!.setOnClickListener(
            DismissClickListener(this)
        )
    }

    /**
     * Serves prebuilt views: each position returns the same view instance every time, added on
     * instantiate and removed on destroy. isViewFromObject matches by equality because the
     * returned key is the view itself.
     */
    inner class RewardPagerAdapter(viewList: List<View>) : PagerAdapter() {
        private val pages: List<View> = viewList

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            if (obj is View) {
                container.removeView(obj)
            }
        }

        override fun getCount(): Int {
            return pages.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(pages[position])
            return pages[position]
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

    }
}
