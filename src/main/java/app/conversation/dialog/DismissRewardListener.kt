/*
 * Adapts KinRewardDialog's click callback into closing the same dialog instance it was built with.
 */
package app.conversation.dialog

/**
 * Dismisses the reward dialog when a tip or balance action finishes.
 */
class DismissRewardListener(private val dialog: KinRewardDialog) :
    KinRewardDialog.RewardClickListener {
    override fun onClicked() {
        dialog.dismiss()
    }
}
