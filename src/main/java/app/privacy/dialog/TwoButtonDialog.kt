/*
 * Builds a full-screen, cancelable modal with a title, a description, a confirm button and a
 * cancel button, both buttons sharing one color. The constructor sets up the window and tints the
 * system bars from a color string. It then fills the views, taking the font name from the global
 * ConsentConfig. Confirm dismisses the dialog and notifies the optional ActionListener. Cancel
 * only dismisses, and only when cancel text was given. Back presses and outside taps also dismiss
 * the dialog without notifying the listener.
 */
package app.privacy.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import com.selmemex.mobilesdk.R

class TwoButtonDialog(
    context: Context,
    title: String?,
    description: String?,
    okText: String?,
    cancelText: String?,
    buttonColor: String?,
    statusBarColor: String?,
    regularFont: String,
    val actionListener : ActionListener?
) : Dialog(context) {

    init {
        window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dim_background))

        setContentView(R.layout.lr_privacy_manager_reset_id_dialog)
        setCancelable(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)

        try {
            val updatedStatusColor = statusBarColor
            // The same rules apply as in the single-button dialog: a null or blank color skips
            // tinting. An unparsable string throws IllegalArgumentException, which is caught
            // below, and the lightness check is then skipped.
            if (!statusBarColor.isNullOrBlank()) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = Color.parseColor(updatedStatusColor)
                window?.navigationBarColor = Color.parseColor(updatedStatusColor)
            }
            if (ViewGroupUtilsApi14.isLightColor(updatedStatusColor)) {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (ie : IllegalArgumentException) {
            ViewGroupUtilsApi14.logDebug(this, "Status bar color error: $ie")
        } catch (npe : NullPointerException) {
            ViewGroupUtilsApi14.logDebug(this, "Status bar color null: $npe")
        }

        // The name falls back to empty when the configuration or any nested part is null. This one
        // name styles all four text views.
        val regularFontName = ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: ""

        val titleTv = findViewById<TextView>(R.id.pmDialogTitleTv)
        titleTv?.text = title
        titleTv?.let { ViewGroupUtilsApi14.setFont(it, regularFontName) }

        val descriptionTv = findViewById<TextView>(R.id.pmDialogDescTv)
        descriptionTv?.text = description
        descriptionTv?.let { ViewGroupUtilsApi14.setFont(it, regularFontName) }

        val okBtn = findViewById<TextView>(R.id.pmDialogOkBtn)
        okBtn?.let { ViewGroupUtilsApi14.setTextColor(it, buttonColor) }
        okBtn?.let { ViewGroupUtilsApi14.setFont(it, regularFontName) }
        okBtn?.text = okText

        val dialogCancelBtn = findViewById<TextView>(R.id.pmDialogCancelBtn)
        dialogCancelBtn?.let { ViewGroupUtilsApi14.setTextColor(it, buttonColor) }
        dialogCancelBtn?.let { ViewGroupUtilsApi14.setFont(it, regularFontName) }
        dialogCancelBtn?.text = cancelText
        dialogCancelBtn?.setOnClickListener {
            // With null or empty cancel text the button stays clickable, but a tap does nothing.
            if (!cancelText.isNullOrEmpty()) {
                dismiss()
            }
        }

        // The confirm button is looked up again by id. The listener is called after dismiss, so it
        // runs with the dialog already closed.
        findViewById<TextView>(R.id.pmDialogOkBtn)?.setOnClickListener {
            this.dismiss()
            actionListener?.onAction()
        }
    }

    interface ActionListener {
        fun onAction()
    }
}
