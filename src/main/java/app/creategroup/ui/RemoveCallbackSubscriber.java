/*
 * Reads the answer to ForumEditor.removeForum. It closes the progress on completion or error. For
 * a successful response with a non-null callback, it reports whether the removal was accepted,
 * whether it is pending, and any error text.
 */
package app.creategroup.ui;

import app.network.request.ApiResponse;
import app.util.JsonPrefs;
import app.util.ProgressHelper;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

import rx.Subscriber;

public class RemoveCallbackSubscriber extends Subscriber<ApiResponse> {
    public final ProgressHelper progress;
    public final ForumEditor.RemoveCallback callback;

    public RemoveCallbackSubscriber(ForumEditor forumEditor, ProgressHelper progress, ForumEditor.RemoveCallback callback) {
        this.progress = progress;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
        progress.dismiss();
    }

    @Override
    public void onError(Throwable e) {
        progress.dismiss();
    }

    @Override
    public void onNext(ApiResponse apiResponse) {
        // The answer's object sits under "remove". A null or unsuccessful response, or a null
        // callback, reports nothing.
        if (apiResponse != null && apiResponse.success && callback != null) {
            JsonPrefs prefs = new JsonPrefs(apiResponse.data.optJSONObject("remove"));
            if (prefs.getBooleanOrDefault("result", false)) {
                // An accepted removal with status "pending" gives (true, true, ""), and one with
                // any other status gives (true, false, ""). A refusal gives (false, false, error
                // text or "").
                if ("pending".equals(prefs.getString("status", ""))) {
                    ((ManageGroupActivity.RemoveHandler.RemoveResultCallback) callback).onRemoveResult(true, true, "");
                } else {
                    ((ManageGroupActivity.RemoveHandler.RemoveResultCallback) callback).onRemoveResult(true, false, "");
                }
            } else {
                ((ManageGroupActivity.RemoveHandler.RemoveResultCallback) callback).onRemoveResult(false, false, prefs.getString("error", ""));
            }
        }
    }
}
