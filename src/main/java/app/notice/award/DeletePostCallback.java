/*
 * Handles the result of a moderator request to delete one post from the thread fragment. On
 * onRejected it closes the progress indicator, shows the delete-successful toast, marks the post
 * deleted and removes it from the fragment's list. On onError it closes the progress indicator and
 * shows the server message.
 */
package app.notice.award;

import android.widget.Toast;

import app.util.StringUtils;
import app.text.StringHelper;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;

import app.moderation.ModeratorRequest;

public class DeletePostCallback implements ModeratorRequest.ModeratorListener{
    public final ThreadFragment presenter;
    public final PostData postData;
    public final boolean refreshList;
    public DeletePostCallback(ThreadFragment presenter, PostData postData, boolean refreshList) {
        this.presenter = presenter;
        this.postData = postData;
        this.refreshList = refreshList;
    }

    @Override
    public void onRejected() {
        // Both callbacks dismiss the progress first, whichever way the request ends.
        ThreadFragment.dismissProgress(presenter);
        StringHelper.showToastFromResource(presenter.activity, R.string.delete_post_successful_msg, presenter.activity, Toast.LENGTH_LONG);
        // The post is flagged deleted before removePosts runs, so it is already marked when
        // removePosts and the adapter refresh handle it.
        postData.deleted = true;
        presenter.removePosts(refreshList, postData);
        presenter.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String msg) {
        ThreadFragment.dismissProgress(presenter);
        // A null or empty message produces no toast; the progress is still dismissed.
        if (!StringUtils.isEmptyString(msg)) {
            Toast.makeText(presenter.activity, msg, Toast.LENGTH_LONG).show();
        }
    }
}
