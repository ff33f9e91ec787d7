/*
 * Copies the audit code shown in a child row to the system clipboard under the label "text", then
 * shows a short toast with the localized copy message.
 */
package app.consent.ui.list

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import app.consent.ConsentConfig

internal class CopyClickListener(private val holder: AuditAdapter.ChildViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        // With no clipboard service the copy is skipped, but the toast still shows.
        val clipboard = holder.adapterContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        val clip = ClipData.newPlainText("text", holder.auditCode.text)
        // Set it as primary clip data
        clipboard?.setPrimaryClip(clip)

        // Display Toast for confirmation
        Toast.makeText(holder.adapterContext, ConsentConfig.localization?.copyToClipboard, Toast.LENGTH_SHORT).show()
    }

}
