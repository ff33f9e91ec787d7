/*
 * Applies the choice dialog's positive button by writing the selection into the field's input box.
 */
package app.login.connect;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener {
    public final CustomFieldDialog dialog;

    public PositiveClickListener(CustomFieldDialog customFieldDialog) {
        dialog = customFieldDialog;
    }

    @Override
    public void onClick(DialogInterface dialogBox, int which) {
        // Multi-select joins all checked labels. Single-select writes the selected choice's label,
        // and -1 leaves input untouched.
        if (dialog.multiSelect) {
            dialog.joinSelectedLabels();
        } else {
            if (dialog.selectedIndex != -1) {
                CustomFieldDialog.Choice choice = dialog.choices.get(dialog.selectedIndex);
                dialog.input.setText(choice.label);
            }
        }
    }
}
