/*
 * A FrameLayout that inflates the Kin tip layout into itself and uses the same light or dark
 * reward backgrounds as KinTaskView. It holds tipData for callers and does not read it here.
 */
package com.syledor.tapatalkpro.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.forum.cache.AppUtils
import app.post.data.Tip

import com.syledor.tapatalkpro.activity.R

class KinTipView : FrameLayout {
    @JvmField var tipData: Tip? = null
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.custom_layout_kin_view_tip, this)
        setBackgroundResource(AppUtils.getValueByDeviceType(context,
                R.drawable.dialog_kin_reward_light_bg, R.drawable.dialog_kin_reward_dark_bg))
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
