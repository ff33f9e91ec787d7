/*
 * Row click handler that hides the keyboard for the field's input, focuses it, then builds and
 * shows the choice dialog.
 */
package app.login.connect;

import android.view.View;

import app.forum.cache.AppUtils;

public class FieldClickListener implements View.OnClickListener {
    public final CustomFieldDialog dialog;

    public FieldClickListener(CustomFieldDialog customFieldDialog) {
        dialog = customFieldDialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboardView(dialog.activity, dialog.input);
        dialog.input.requestFocus();
        // A new dialog is built on every click, so choiceAdapter must already be set.
        CustomFieldDialog.buildDialog(dialog).show();
    }
}
