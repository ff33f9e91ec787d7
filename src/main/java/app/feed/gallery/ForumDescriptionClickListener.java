/*
 * Dialog button handler that sends the edit field's text as a forum field update with request code
 * 4, then hides the keyboard once that call returns, whatever its outcome. On success the returned
 * message is stored as the forum's description, the feed adapter is redrawn and the action card is
 * rechecked; on failure the message is shown as a toast.
 */
package app.feed.gallery;

import android.content.DialogInterface;
import android.widget.EditText;

import app.creategroup.ui.ForumEditor;
import app.forum.cache.AppUtils;
import app.util.ToastUtils;

public class ForumDescriptionClickListener implements DialogInterface.OnClickListener {
    public final ForumFeedFragment fragment;
    public final EditText editText;

    public ForumDescriptionClickListener(ForumFeedFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.imageUploader.updateForumField(
                ForumEditor.EditRequest.create(4, editText.getText().toString()),
                new ForumEditor.ResultListener() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        if (success) {
                            // The stored description is the message from the result, not the typed
                            // text.
                            fragment.forumStatus.melvodexForum.setDescription(msg);
                            fragment.feedAdapter.notifyDataSetChanged();
                            fragment.checkActionProcessCard();
                        } else {
                            ToastUtils.showToastSafe(fragment.activity, msg);
                        }
                    }
                });
        AppUtils.hideKeyboard(fragment.activity, editText);
    }
}
