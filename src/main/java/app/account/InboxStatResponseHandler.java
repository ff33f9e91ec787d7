/*
 * Converts the get_inbox_stat reply into UnreadCounts and always emits one item then completes.
 */
package app.account;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Subscriber;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

public class InboxStatResponseHandler extends AbstractEngineListener {

    public final Subscriber subscriber;

    public InboxStatResponseHandler(InboxStatSubscribe subscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        AccountRepository.UnreadCounts item = new AccountRepository.UnreadCounts();

        // Missing keys give 0, and a failed cast leaves both counts at their default 0, so a
        // failed reply looks like no unread items.
        try {
            HashMap result = (HashMap) response.getResponse();
            MapPrefs prefs = new MapPrefs(result);
            item.inboxUnreadCount = prefs.getInteger("inbox_unread_count", 0);
            item.subscribedTopicUnreadCount = prefs.getInteger("subscribed_topic_unread_count", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        subscriber.onNext(item);
        subscriber.onCompleted();
    }

}
