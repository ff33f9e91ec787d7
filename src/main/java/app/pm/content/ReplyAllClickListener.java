/*
 * Handles the reply-all option of the message dialog with action code 5. At API level 3 or higher
 * it shows a progress dialog and runs performPmAction; otherwise it opens the composer at once
 * with the message and shows no progress. The options dialog is closed in both cases.
 */
package app.pm.content;

import android.view.View;

import com.melvodex.iap.R;

public class ReplyAllClickListener implements View.OnClickListener {

    public final PmContentFragment owner;

    public ReplyAllClickListener(PmContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.forumStatus.getApiLevel() >= 3) {
            owner.activity.showProgressDialog(owner
                    .getString(R.string.connecting_to_server));
            owner.performPmAction(5);
        } else {
            owner.pmApi.openComposer(5, owner.privateMessage);
        }

        // And dismiss that dialog.
        if (owner.loginDialog != null && owner.loginDialog.isShowing()) {
            owner.loginDialog.dismiss();
        }
    }

}
