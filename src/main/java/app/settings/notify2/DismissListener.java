/*
 * Closes whichever dialog it is attached to, whatever button was pressed; the activity passed to
 * the constructor is not kept.
 */
package app.settings.notify2;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;

public class DismissListener implements DialogInterface.OnClickListener {
    public DismissListener(MelvodexAccountSettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
