/*
 * Dialog positive-button handler that reads the typed reason and the checkbox and asks
 * ForumTopicApi to ban the post's author. The outcome goes to a ResultTextHandler built on the
 * thread fragment, whose forum status and activity also configure the API.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melvodex.postlib.model.PostData;

import app.follow.ForumTopicApi;

import java.util.Objects;

/**
 * Submits a ban for the post's author with the typed reason.
 */
public final class BanUserClickListener implements DialogInterface.OnClickListener {
    public final CheckBox deleteOtherPostsBox;
    public final EditText reasonInput;
    public final PostData post;
    public final ThreadFragment thread;

    public BanUserClickListener(ThreadFragment threadFragment, EditText editText, PostData postData, CheckBox checkBox) {
        this.thread = threadFragment;
        this.reasonInput = editText;
        this.post = postData;
        this.deleteOtherPostsBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The fields are copied to locals, and a null fragment fails at once with a
        // NullPointerException before any request is built.
        ThreadFragment threadFragment = this.thread;
        EditText editText = this.reasonInput;
        PostData postData = this.post;
        CheckBox checkBox = this.deleteOtherPostsBox;
        Objects.requireNonNull(threadFragment);
        // The reason is sent exactly as typed, so an empty field sends an empty reason.
        String obj = editText.getText().toString();
        // Mode 2 when "delete other posts" is checked, otherwise 1. The author is identified by
        // display name, falling back to the user name.
        new ForumTopicApi(threadFragment.forumStatus, threadFragment.activity).banUser(postData.author.getForumUserDisplayNameOrUserName(), obj, checkBox.isChecked() ? 2 : 1, new ResultTextHandler(threadFragment));
    }
}
