/*
 * Click handler identical to FieldClickListener: hides the keyboard, focuses the input, and builds
 * and shows a new choice dialog.
 */
package app.login.connect;

import android.view.View;

import app.forum.cache.AppUtils;

public class FieldFocusListener implements View.OnClickListener {
    public final CustomFieldDialog dialog;

    public FieldFocusListener(CustomFieldDialog customFieldDialog) {
        dialog=customFieldDialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboardView(dialog.activity, dialog.input);
        dialog.input.requestFocus();
        CustomFieldDialog.buildDialog(dialog).show();
    }
}
