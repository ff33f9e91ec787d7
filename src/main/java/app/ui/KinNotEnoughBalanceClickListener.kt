package app.ui

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import app.conversation.dialog.KinRewardDialog
import app.kin.KinManager
import com.syledor.tapatalkpro.dialog.KinNotEnoughBalanceView

class KinNotEnoughBalanceClickListener(private val view: KinNotEnoughBalanceView,
                                       private val onButtonClickListener: KinRewardDialog.RewardClickListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        // If the view's context is not an Activity, it must be a ContextWrapper whose base
        // context is an Activity, or the cast throws.
        KinManager.INSTANCE.openEcosystem(if (view.context is Activity) view.context as Activity else (view.context as ContextWrapper).baseContext as Activity)
        // The listener is notified only after the ecosystem has been opened.
        onButtonClickListener.onClicked()
    }
}
