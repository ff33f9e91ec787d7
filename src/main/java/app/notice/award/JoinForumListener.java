/*
 * Dialog button listener that dismisses the dialog first and then starts the join screen from the
 * thread fragment's activity, passing a fixed source tag and null.
 */
package app.notice.award;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

public final class JoinForumListener implements DialogInterface.OnClickListener {
    public final ThreadFragment presenter;

    public JoinForumListener(ThreadFragment presenter){
        this.presenter = presenter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ObJoinActivity.start(presenter.activity, "data_from_purchase_activity", null);
    }
}
