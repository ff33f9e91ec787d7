/*
 * Checks the two-step code dialog's confirm button against clipboard pastes. The show listener,
 * the paste listener and the clear task all share one holder, code view and dialog. The dialog
 * must be shown and the main looper idled before the button's disabled state can be read. After
 * that, a raw-URI clip leaves the field empty and the button disabled. A plain-text clip fills the
 * field and enables the button, and the clear task empties the field again.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The two-step code dialog: confirm starts disabled and a pasted text code enables it. */
@RunWith(RobolectricTestRunner.class)
public class TwoStepCodeDialogTest {

    @Test
    public void pastedTextCodeFillsTheFieldAndEnablesConfirm() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        DialogHolder holder = new DialogHolder(activity);
        GridPasswordView codeView = new GridPasswordView(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(codeView)
                .setPositiveButton("OK", null).create();
        // The listener is set before show() so that it runs when the dialog appears. The assertion
        // below shows that the positive button is left disabled at that point.
        dialog.setOnShowListener(new DisableOnShowListener(holder, dialog));
        dialog.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardPasteListener paste = new ClipboardPasteListener(holder, clipboard, codeView, dialog);

        // A clip that is not plain text changes nothing.
        clipboard.setPrimaryClip(ClipData.newRawUri("code", Uri.parse("content://x/1")));
        // The paste listener is never registered with the clipboard, so each clip change is
        // delivered by calling it directly.
        paste.onPrimaryClipChanged();
        assertEquals("", codeView.getPassWord());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        clipboard.setPrimaryClip(ClipData.newPlainText("code", "482913"));
        paste.onPrimaryClipChanged();
        assertEquals("482913", codeView.getPassWord());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        new ClearPasswordTask(holder, codeView).run();
        assertEquals("", codeView.getPassWord());
    }
}
