/*
 * Fills the two-factor code from the clipboard: when the primary clip changes to non-empty plain
 * text, that text becomes the grid password and the dialog's positive button is enabled, undoing
 * DisableOnShowListener's disable.
 */
package app.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import app.util.StringUtils;

import com.jungly.gridpasswordview.GridPasswordView;

import androidx.appcompat.app.AlertDialog;

public class ClipboardPasteListener implements ClipboardManager.OnPrimaryClipChangedListener {
  public final DialogHolder           holder;
  public final ClipboardManager       clipboard;
  public final GridPasswordView       passwordView;
  public final AlertDialog            dialog;

  public ClipboardPasteListener(DialogHolder holder, ClipboardManager clipboard,
                                GridPasswordView passwordView, AlertDialog dialog) {
    this.holder = holder;
    this.clipboard = clipboard;
    this.passwordView = passwordView;
    this.dialog = dialog;
  }

  @Override
  public void onPrimaryClipChanged() {
    ClipData primaryClip = clipboard.getPrimaryClip();
    CharSequence text;
    String clipboardClip;
    // only plain text from the first clip item is used
    if (primaryClip != null && primaryClip.getItemCount() != 0
        && primaryClip.getDescription().hasMimeType("text/plain") && primaryClip.getItemCount() > 0
        && (text = primaryClip.getItemAt(0).getText()) != null && text.length() > 0) {
      // Reached only after the short-circuit chain has confirmed a clip, an item, the text/plain
      // type and non-empty text, assigning text along the way.
      clipboardClip = text.toString();
    } else {
      clipboardClip = "";
    }
    // Example: copying "123456" fills the code and enables confirm; copying an image leaves the
    // dialog unchanged.
    if (!StringUtils.isEmpty(clipboardClip)) {
      passwordView.setPassword(clipboardClip);
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
    }
  }

}
