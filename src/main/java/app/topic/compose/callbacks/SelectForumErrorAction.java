/*
 * Rx error callback for the forum selection screen. It closes the progress dialog, ignoring any
 * failure in doing so, then shows the throwable's message in a toast.
 */
package app.topic.compose.callbacks;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;

import rx.functions.Action1;

public final class SelectForumErrorAction implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;

    @Override
    public final void call(Object o) {
        // Rx hands the error over as an Object, and the cast holds for an onError subscriber.
        Throwable throwable = (Throwable) o;
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        ToastUtils.showToastSafe(activity, throwable.getMessage());
    }

    public SelectForumErrorAction(TKSelectForumToComposeTopicActivity activity) {
        this.activity = activity;
    }
}
