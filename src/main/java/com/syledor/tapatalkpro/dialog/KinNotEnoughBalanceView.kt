/*
 * A FrameLayout that fills itself with the not-enough-balance layout when created and picks a
 * light or dark background through AppUtils.getValueByDeviceType.
 */
package com.syledor.tapatalkpro.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.forum.cache.AppUtils
import com.syledor.tapatalkpro.activity.R

class KinNotEnoughBalanceView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val defaultValue = 0
    }
    init {
        // Passing this as the root attaches the inflated views directly to this layout.
        inflate(context,
            R.layout.custom_layout_kin_view_not_enough_balance, this)
        setBackgroundResource(AppUtils.getValueByDeviceType(
            context,
            R.drawable.dialog_kin_reward_light_bg,
            R.drawable.dialog_kin_reward_dark_bg
        ))
    }
}
