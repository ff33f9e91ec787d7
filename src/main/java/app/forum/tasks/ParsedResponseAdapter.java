/*
 * Turns the topic-list request's answer into one TypedValue2 emission followed by completion on
 * the emitter, never an error.
 */
package app.forum.tasks;

import com.melvodex.iap.R;

import app.account.HttpRequestHelper;
import app.post.data.TopicListResult;
import app.post.data.TypedValue2;

import org.json.JSONObject;

import rx.Emitter;

public class ParsedResponseAdapter extends HttpRequestHelper.Callback2 {
    public final TopicRequestAction action;
    public final Emitter emitter;

    public ParsedResponseAdapter(TopicRequestAction action, Emitter emitter) {
        super();
        this.action = action;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object data) {
        TypedValue2<TopicListResult> valued = new TypedValue2<>(10);
        if (data != null) {
            // Parses with the action's forumId as the third argument; data must be a JSONObject or
            // the cast throws.
            TopicListResult result =
                    FeedParser.parseFeed(action.mapper, (JSONObject) data, action.forumId);
            if (result != null) {
                valued.valid = true;
                valued.data = result;
            } else {
                valued.valid = false;
                // A null parse result and a null answer both end as valid false, with the
                // network_error string as extra, so subscribers see one failure shape.
                valued.extra = action.mapper.appContext.getString(R.string.network_error);
            }
        } else {
            valued.valid = false;
            valued.extra = action.mapper.appContext.getString(R.string.network_error);
        }
        emitter.onNext(valued);
        emitter.onCompleted();
    }
}
