/*
 * Reacts to the answer of a moderator delete request for one post shown in a ThreadFragment. Both
 * callbacks first dismiss the fragment's progress indicator. onRejected then shows the
 * delete-success toast, flags the post as deleted, removes it from the fragment and refreshes the
 * adapter. onError only shows the server message.
 */
package app.notice.award;

import android.widget.Toast;

import app.moderation.ModeratorRequest;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.util.StringUtils;

import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;

public class DeletePostCallback2 implements ModeratorRequest.ModeratorListener {
    public final ThreadFragment presenter;
    public final PostData postData;

    public DeletePostCallback2(ThreadFragment threadFragment, PostData data) {
        this.presenter = threadFragment;
        this.postData = data;
    }
    @Override
    public void onRejected() {
        ThreadFragment.dismissProgress(this.presenter);
        BaseForumActivity baseForumActivity = this.presenter.activity;
        StringHelper.showToastFromResource(baseForumActivity, R.string.delete_post_successful_msg,
                baseForumActivity, Toast.LENGTH_LONG);
        this.postData.deleted = true;
        this.presenter.removePosts(false, this.postData);
        this.presenter.adapter.notifyDataSetChanged();
    }
    @Override
    public void onError(String str) {
        ThreadFragment.dismissProgress(this.presenter);
        // An empty message shows no toast, so only the progress indicator goes away.
        if (!StringUtils.isEmptyString(str)) {
            Toast.makeText(this.presenter.activity, str, Toast.LENGTH_LONG).show();
        }
    }
}
