/*
 * Issues topic requests through the engine inherited from BaseForumRequest: loading a thread page,
 * subscribing and unsubscribing. It reacts to replies in onEngineResponse. A reply whose
 * is_login_mod is false leads to showDialog; otherwise mark_topic_read and get_thread replies show
 * the mark-read toast. Subscribe changes update the Topic object as soon as the request is queued,
 * and subscribing also writes the topic to the local database.
 */
package app.feed.item;

import android.app.Activity;
import android.widget.Toast;

import app.blog.request.BaseForumRequest;
import app.forum.follow.ForumHelper;
import app.text.StringHelper;
import app.util.MapPrefs;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

public class ModTopicActions extends BaseForumRequest {

    public ModTopicActions(ForumStatus status, Activity a) {
        super(a, status);
    }

    public ModTopicActions(ForumStatus status, Activity a, TopicModerator h) {
        super(a, status);
    }

    @Override
    public void onEngineResponse(EngineResponse result) {
        MapPrefs response = new MapPrefs((HashMap) result.getResponse());
        // The flag defaults to true, so only an explicit false from the server shows the dialog.
        if (response.getBooleanOrDefault("is_login_mod", true)) {
            if ("mark_topic_read".equals(result.getMethod()) || "get_thread".equals(result.getMethod())) {
                StringHelper.showToastFromResource(activity, R.string.mark_read_topic_message, activity, Toast.LENGTH_SHORT);
            }
        } else {
            showDialog();
        }
    }

    public void loadThreadPage(String topicId, int page) {
        // Up to page 10 the range is 0..page; beyond that it is page-10..page+1. For example, page
        // 3 gives 0..3 and page 14 gives 4..15.
        int start = page <= 10 ? 0 : page - 10;
        int end = page <= 10 ? page : page + 1;

        ArrayList args = StringHelper.createSingletonList(topicId);
        args.add(start);
        args.add(end);
        // The BBCode flag is appended only when the forum supports it, so the request carries
        // three or four arguments.
        if (forumStatus.isSupportBBCode()) {
            args.add(true);
        }
        engine.callAsyncList("get_thread", args);
        // The moderate_update topic event goes out as soon as the request is queued, without
        // waiting for the reply.
        ForumHelper.sendTopicEvent("com.syledor.tapatalkpro.activity|moderate_update", topicId);
    }

    public void subscribeTopic(Topic topic) {
        ArrayList<Object> args = new ArrayList<>();
        args.add(topic.getId());
        // The local flag is set before any reply arrives; onEngineResponse does not touch it.
        topic.setSubscribe(true);
        engine.callAsyncList("subscribe_topic", args);
        SubscribeTopic subscribeTopic = new SubscribeTopic();
        subscribeTopic.setTopicId(topic.getId());
        // A SubscribeTopic row holding only the topic id is stored through the forum's DAO
        // wrapper.
        forumStatus.melvodexForum.subscribeTopicToDB(subscribeTopic);
        int currentWidgetState = SlidingMenuActivity.widgetState;
    }

    public void unsubscribeTopic(Topic topic) {
        ArrayList<Object> args = new ArrayList<>();
        args.add(topic.getId());
        // The flag is cleared before the reply, and no database row is touched here.
        topic.setSubscribe(false);
        engine.callAsyncList("unsubscribe_topic", args);
        int currentWidgetState = SlidingMenuActivity.widgetState;
    }

}
