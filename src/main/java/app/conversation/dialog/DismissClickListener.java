/*
 * Click handler that dismisses the dialog given to its constructor, treating it as an
 * AppCompatDialog; any click on the attached view closes it.
 */
package app.conversation.dialog;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class DismissClickListener implements View.OnClickListener {
    public final KinRewardDialog owner;

    public final void onClick(View view) {
        AppCompatDialog dialog = owner;
        dialog.dismiss();
    }

    public DismissClickListener(KinRewardDialog kinRewardDialog) {
        this.owner = kinRewardDialog;
    }
}
