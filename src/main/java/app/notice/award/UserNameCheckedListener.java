/*
 * Check-change listener for a post's author toggle. Checking it shows the ban notice dialog built
 * by ViewGroupUtilsApi14 for the author's display name or user name; unchecking does nothing.
 */
package app.notice.award;

import android.widget.CompoundButton;

import androidx.transition.ViewGroupUtilsApi14;

import com.melvodex.postlib.model.PostData;

public final class UserNameCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ThreadFragment presenter;
    public final PostData postData;

    public UserNameCheckedListener(ThreadFragment forumTopicFragment, PostData postData) {
        this.presenter = forumTopicFragment;
        this.postData = postData;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ThreadFragment forumTopicFragment = this.presenter;
        PostData postData = this.postData;
        // The author's name is read only when the toggle is checked, so the post needs a non-null
        // author at that moment.
        if (isChecked) {
            ViewGroupUtilsApi14.createBanNoticeDialog(forumTopicFragment.activity, postData.author.getForumUserDisplayNameOrUserName()).show();
        }
    }
}
