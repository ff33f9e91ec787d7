/*
 * Builds a full-screen modal that cannot be cancelled and shows a title, a description and one
 * confirm button, with the layout's cancel button hidden. All setup runs in the constructor. It
 * sets the window background and size and tints the status and navigation bars from a color
 * string. It then fills and styles the text views through ViewGroupUtilsApi14. A tap on the
 * confirm button dismisses the dialog and then notifies the optional ConfirmListener.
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
import com.selmemex.mobilesdk.R

class SingleButtonDialog(
    context: Context,
    title: String?,
    description: String?,
    okText: String?,
    buttonColor: String?,
    statusBarColor: String?,
    regularFont: String,
    val confirmListener: ConfirmListener?
) : Dialog(context) {

    init {
        window?.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dim_background))

        setContentView(R.layout.lr_privacy_manager_reset_id_dialog)
        // Back presses and taps outside the dialog cannot close it, so the confirm button is the
        // only way out.
        setCancelable(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)

        try {
            val updatedStatusColor = statusBarColor
            // A null or blank color leaves the system bars untouched. A string that
            // Color.parseColor cannot read throws IllegalArgumentException, which is caught below,
            // so the lightness check is skipped too.
            if (!statusBarColor.isNullOrBlank()) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = Color.parseColor(updatedStatusColor)
                window?.navigationBarColor = Color.parseColor(updatedStatusColor)
            }
            // This check sits outside the blank guard above, so it also receives null or blank
            // strings.
            if (ViewGroupUtilsApi14.isLightColor(updatedStatusColor)) {
                window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } catch (ie : IllegalArgumentException) {
            ViewGroupUtilsApi14.logDebug(this, "Status bar color error: $ie")
        } catch (npe : NullPointerException) {
            ViewGroupUtilsApi14.logDebug(this, "Status bar color null: $npe")
        }

        val titleTv = findViewById<TextView>(R.id.pmDialogTitleTv)
        titleTv?.text = title
        titleTv?.let { ViewGroupUtilsApi14.setFont(it, regularFont) }

        val descriptionTv = findViewById<TextView>(R.id.pmDialogDescTv)
        descriptionTv?.text = description
        descriptionTv?.let { ViewGroupUtilsApi14.setFont(it, regularFont) }

        val dialogCancelBtn = findViewById<TextView>(R.id.pmDialogCancelBtn)
        dialogCancelBtn.visibility = View.GONE

        val okBtn = findViewById<TextView>(R.id.pmDialogOkBtn)
        okBtn?.let { ViewGroupUtilsApi14.setTextColor(it, buttonColor) }
        okBtn?.let { ViewGroupUtilsApi14.setFont(it, regularFont) }
        okBtn?.text = okText
        okBtn?.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the listener sees it already
            // closed.
            this.dismiss()
            confirmListener?.onConfirm()
        }
    }

    interface ConfirmListener {
        fun onConfirm()
    }
}
