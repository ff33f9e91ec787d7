/*
 * Receives the result of a topic rename request for the title-edit screen, and dismisses the
 * progress indicator on every callback. On a successful response with no error text, it toasts a
 * confirmation, asks for the updated thread, returns the new title to the caller and closes the
 * screen. Otherwise the server's result text or the response's error message is toasted.
 */
package app.forum.newtopic.prefix;

import android.app.Activity;
import android.content.Intent;

import app.follow.ForumTopicApi;
import app.util.MapPrefs;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;

import java.util.HashMap;

import rx.Subscriber;

public class RenameTopicSubscriber extends Subscriber {
    public final EditTitlePrefixActivity activity;
    public final String topicId;
    public final String newTitle;

    public RenameTopicSubscriber(EditTitlePrefixActivity activity, String topicId, String newTitle) {
        this.activity = activity;
        this.topicId = topicId;
        this.newTitle = newTitle;
    }

    @Override
    public void onCompleted() {
        EditTitlePrefixActivity.dismissProgress(activity);
    }

    @Override
    public void onError(Throwable e) {
        EditTitlePrefixActivity.dismissProgress(activity);
    }

    @Override
    public void onNext(Object o) {
        EngineResponse response = (EngineResponse) o;
        EditTitlePrefixActivity.dismissProgress(activity);
        if (response != null && response.isSuccess()) {
            Object obj = response.getResponse();
            // The response body is read as a map; an empty error field means the rename was
            // accepted.
            MapPrefs mapPrefs = new MapPrefs((HashMap) obj);
            if (StringUtils.isEmptyString(mapPrefs.getString("error", ""))) {
                ToastUtils.showToastIfAlive(activity.hostActivity, activity.getString(R.string.rename_topic_msg));
                // The thread fetch is asynchronous and can finish after the screen closes; its
                // listener posts a topic-title event when the thread arrives.
                new ForumTopicApi(activity.forumStatus, activity.hostActivity).getThread(
                        topicId,
                        0,
                        new TopicTitleUpdateListener(this));
                // The caller receives new_title.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("new_title", newTitle));
                activity.finish();
                return;
            }
            // For a rejected rename, result_text becomes the response's error message, so the
            // toast below shows it.
            response.setErrorMessage(mapPrefs.getString("result_text", ""));
        }
        if (response != null) {
            ToastUtils.showToastIfAlive(activity.hostActivity, response.getErrorMessage());
        }
    }
}
