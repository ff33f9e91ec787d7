/*
 * Rx error callback with the same steps as SelectForumErrorAction: it closes the progress dialog,
 * swallows any exception from that, and toasts the throwable's message. The group click handler
 * subscribes it for status load failures.
 */
package app.topic.compose.callbacks;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;

import rx.functions.Action1;

public final class SelectForumErrorHandler implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;

    @Override
    public final void call(Object o) {
        Throwable throwable = (Throwable) o;
        try {
            activity.progressDialog.dismiss();
        } catch (Exception e) {
        }
        ToastUtils.showToastSafe(activity, throwable.getMessage());
    }

    public SelectForumErrorHandler(TKSelectForumToComposeTopicActivity activity) {
        this.activity = activity;
    }
}
