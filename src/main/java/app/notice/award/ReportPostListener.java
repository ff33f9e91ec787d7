/*
 * Sends a report for one post when the report dialog's button is pressed. It reads the reason
 * typed into the dialog, issues a report_post call with the post id and the reason through an
 * engine tied to the fragment's forum status, then shows a success toast, hides the keyboard and
 * closes the dialog. The engine's result goes to a RelayEngineCallback, not back to this listener.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.follow.ForumTopicApi;
import app.follow.RelayEngineCallback;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;

import java.util.ArrayList;

public final class ReportPostListener implements DialogInterface.OnClickListener {
    public final ThreadFragment presenter;
    public final EditText replyInput;
    public final PostData postData;
    public ReportPostListener(ThreadFragment presenter, EditText replyInput, PostData postData) {
        this.presenter = presenter;
        this.replyInput = replyInput;
        this.postData = postData;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ForumTopicApi topicApi = new ForumTopicApi(presenter.forumStatus, presenter.activity);
        String reason = replyInput.getText().toString();
        String postId = postData.getPostId();
        // The engine reports through a RelayEngineCallback wrapping the topic API, and uses that
        // API's forum status and context.
        MelvodexEngine engine = new MelvodexEngine(new RelayEngineCallback(topicApi, null), topicApi.forumStatus, topicApi.context, null);
        ArrayList list = StringHelper.createSingletonList(postId);
        if (reason != null) {
            // The reason is sent as bytes in the platform default charset, appended after the
            // post-id entry, so the call receives the parameters in that order.
            list.add(reason.getBytes());
        } else {
            list.add(null);
        }
        engine.call("report_post", list);
        BaseForumActivity activity = presenter.activity;
        // The success toast is shown as soon as the call is issued, not when a response arrives.
        StringHelper.showToastFromResource(activity, R.string.report_successful, activity, Toast.LENGTH_LONG);
        // The keyboard is hidden before the dialog is dismissed.
        AppUtils.hideKeyboardView(presenter.activity, replyInput);
        dialog.dismiss();
    }
}
