/*
 * Converts an engine response into a Boolean success flag for the prefix load. Along the way it
 * stores the loading flag on the activity and hands the item list to the activity.
 */
package app.forum.newtopic.prefix;

import app.topic.feed.TopicFeedItem;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.base.network.engine.EngineResponse;

import rx.functions.Func1;

public class PrefixResponseFunc implements Func1 {

    public final EditTitlePrefixActivity activity;

    public PrefixResponseFunc(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object obj) {
        Boolean isSuccess;
        EngineResponse engineResponse = (EngineResponse)obj;
        // A null response and a null parsed body both yield false, which PrefixLoadFunc maps to an
        // empty prefix.
        if (engineResponse == null) {
            isSuccess = false;
        } else {
            TopicFeedItem response = (TopicFeedItem) engineResponse.getResponse(true);
            if (response != null) {
                activity.isLoading = response.isLoading;
                // Success here is whatever the activity reports after processing the items, not
                // merely that a body arrived.
                isSuccess = activity.handlePrefixItems(response.getItems());
            } else {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

}
