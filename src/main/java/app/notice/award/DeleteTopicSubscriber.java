/*
 * Receives the server's reply to a delete-topic request. On success it marks the topic deleted,
 * empties the stored content view of each post and redraws the list. On failure it shows the
 * server's message. Either way the delete banner is refreshed.
 */
package app.notice.award;

import android.widget.LinearLayout;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;

import app.util.ErrorLogger;
import app.util.MapPrefs;
import app.util.ToastUtils;

import java.util.HashMap;

import rx.Subscriber;

public class DeleteTopicSubscriber extends Subscriber {
    public final ThreadFragment thread;

    public DeleteTopicSubscriber(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        // Errors are only logged; no toast is shown for them.
        ErrorLogger.log(th);
    }

    @Override
    public void onNext(Object object) {
        EngineResponse engineResponse = (EngineResponse) object;
        MapPrefs mapPrefs = new MapPrefs((HashMap) engineResponse.getResponse());
        // A missing result key counts as false, so a reply without it takes the failure branch.
        if (mapPrefs.getBooleanOrDefault("result", Boolean.FALSE)) {
            ToastUtils.showToastIfAlive(this.thread.activity, this.thread.activity.getString(R.string.delete_successful_msg));
            this.thread.topic.setDeleted(true);
            for (Object next : this.thread.adapter.getDataList()) {
                if (next instanceof PostData) {
                    PostData postData = (PostData) next;
                    LinearLayout contentLayout = postData.postContentLayout;
                    if (contentLayout != null) {
                        contentLayout.removeAllViews();
                        // Each post's stored content layout is emptied and its reference dropped,
                        // so no old post views remain for the redraw.
                        postData.postContentLayout = null;
                    }
                }
            }
            this.thread.adapter.notifyDataSetChanged();
        } else {
            // The server's result_text is shown when present, otherwise the local
            // delete_topic_failed string.
            ToastUtils.showToastIfAlive(this.thread.activity, mapPrefs.getString("result_text", this.thread.activity.getString(R.string.delete_topic_failed)));
        }
        ThreadFragment threadFragment = this.thread;
        int i = ThreadFragment.NO_POSITION;
        // Runs after both branches, so the banner is refreshed whether or not the delete worked.
        threadFragment.updateDeleteBanner();
    }
}
