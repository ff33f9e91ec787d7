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
        // If the view's context is any ContextWrapper, its base context must itself be an
        // Activity, or the cast throws.
        KinManager.INSTANCE.openEcosystem(if (view.context is ContextWrapper) (view.context as ContextWrapper).baseContext as Activity else view.context as Activity)
        // The listener is notified only after the ecosystem has been opened.
        onButtonClickListener.onClicked()
    }
}
