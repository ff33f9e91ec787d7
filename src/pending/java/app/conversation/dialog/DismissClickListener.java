package app.conversation.dialog;

import android.view.View;

import e.b.a.q_2;

/**
 * Click handler that closes the owning reward dialog; it holds the dialog reference for its own
 * lifetime.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final KinRewardDialog owner;

    public final void onClick(View view) {
        q_2 dialog = owner;
        dialog.dismiss();
    }

    public DismissClickListener(KinRewardDialog kinRewardDialog) {
        this.owner = kinRewardDialog;
    }
}
