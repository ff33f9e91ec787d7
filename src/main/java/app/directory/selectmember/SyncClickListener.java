package app.directory.selectmember;

import android.app.Activity;
import android.view.View;

import app.util.ProgressHelper;

import com.melvodex.iap.R;

/**
 * Shows a cancelable progress dialog and runs the fragment's sync task on a new background thread.
 */
public final class SyncClickListener implements View.OnClickListener {
    public final MessageInboxFragment fragment;

    public SyncClickListener(MessageInboxFragment messageInboxFragment) {
        this.fragment = messageInboxFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MessageInboxFragment messageInboxFragment = this.fragment;
        Activity activity = messageInboxFragment.activity;
        // A missing or finishing activity cannot host the dialog, so the click does nothing.
        if (activity != null && !activity.isFinishing()) {
            // The dialog is created once and reused on later clicks.
            if (messageInboxFragment.loadingDialog == null) {
                messageInboxFragment.loadingDialog = new ProgressHelper(messageInboxFragment.activity, R.string.processing);
            }
            messageInboxFragment.loadingDialog.showCancelable();
            new Thread(new MessageInboxFragment.MessageLoadTask(messageInboxFragment)).start();
        }
    }
}
