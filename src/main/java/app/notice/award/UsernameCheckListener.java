/*
 * Shows a notice dialog for the topic's username, built by
 * ViewGroupUtilsApi14.createBanNoticeDialog, when the inner checkbox of the ban dialog is ticked.
 */
package app.notice.award;

import android.widget.CompoundButton;

import androidx.transition.ViewGroupUtilsApi14;

import java.util.Objects;

public final class UsernameCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ThreadFragment thread;

    public UsernameCheckListener(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ThreadFragment threadFragment = this.thread;
        Objects.requireNonNull(this.thread);
        // Unticking shows nothing. This dialog uses getUsername, whereas the labels of the ban
        // dialog use getRealName.
        if (isChecked) {
            ViewGroupUtilsApi14.createBanNoticeDialog(threadFragment.activity, threadFragment.topic.getUsername()).show();
        }
    }
}
