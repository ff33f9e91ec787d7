/*
 * Dialog button handler that submits the edit field's text as a forum field update with request
 * code 5 and hides the keyboard after that call returns. A successful result stores the returned
 * message as the forum's welcome message and passes it to the fragment to redraw; a failure shows
 * the message in a toast.
 */
package app.feed.gallery;

import android.content.DialogInterface;
import android.widget.EditText;

import app.creategroup.ui.ForumEditor;
import app.forum.cache.AppUtils;
import app.util.ToastUtils;

public class WelcomeMessageClickListener implements DialogInterface.OnClickListener {
    public final ForumFeedFragment fragment;
    public final EditText editText;

    public WelcomeMessageClickListener(ForumFeedFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.imageUploader.updateForumField(
                ForumEditor.EditRequest.create(5, editText.getText().toString()),
                new ForumEditor.ResultListener() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        if (success) {
                            fragment.forumStatus.melvodexForum.setWelcomeMessage(msg);
                            // The value shown is the returned message, not the typed text.
                            fragment.updateWelcomeMessage(msg);
                        } else {
                            ToastUtils.showToastSafe(fragment.activity, msg);
                        }
                    }
                });
        AppUtils.hideKeyboard(fragment.activity, editText);
    }
}
