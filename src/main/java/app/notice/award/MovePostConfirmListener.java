/*
 * Positive-button handler of the move-posts dialog. With a non-empty new title it shows progress,
 * sends one move request per selected post through ForumTopicApi, and dismisses progress. With an
 * empty title it only shows a toast asking for one.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.Toast;

import app.follow.ForumTopicApi;

import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;

import java.util.ArrayList;

public class MovePostConfirmListener implements DialogInterface.OnClickListener {
    public final EditText editText;
    public final ArrayList selectedPosts;
    public final ThreadFragment presenter;

    public MovePostConfirmListener(ThreadFragment threadFragment, EditText editText, ArrayList selectedPosts) {
        this.presenter = threadFragment;
        this.editText = editText;
        this.selectedPosts = selectedPosts;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The title text is compared exactly, so a title made only of spaces counts as filled in.
        if (!this.editText.getText().toString().equals("")) {
            int i = ThreadFragment.NO_POSITION;
            this.presenter.showProgress();
            for (PostData data : (ArrayList<PostData>)this.selectedPosts) {
                // A new ForumTopicApi is built for each post and the callback is null, so no
                // result of a move reaches this listener.
                new ForumTopicApi(this.presenter.forumStatus, this.presenter.activity).movePost(data.getPostId(), this.editText.getText().toString(), null);
            }
            ThreadFragment.dismissProgress(this.presenter);

        } else {
            Toast.makeText(this.presenter.activity, this.presenter.activity.getResources().getString(R.string.move_post_new_title_toast), Toast.LENGTH_LONG).show();
        }
        // The action mode is finished on both branches, which ends the post selection even when
        // the title was empty.
        ActionMode actionMode = this.presenter.actionMode;
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
