/*
 * Handles the color picker's OK button. It reads the adapter's selected index and, if a callback
 * exists and the index is within colors, confirms the color and hex string at that index.
 */
package app.creategroup.ui;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener {
    public final ColorPickerDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.dialog.callback == null) {
            return;
        }
        int position = this.dialog.adapter.selectedPosition;
        // selectedPosition is -1 when nothing was tapped or preselected, so OK then confirms
        // nothing.
        if (position < 0 || position >= this.dialog.colors.size()) {
            return;
        }
        this.dialog.callback.onColorConfirmed(this.dialog.colors.get(position), this.dialog.hexColors.get(position));
    }

    public PositiveClickListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }
}
