/*
 * Parses a subscription-list API response into topic and subforum subscription records. The
 * "topic" and "forum" objects map keys to per-subscription JSON objects. From each one it reads an
 * id, and marks the record muted when push is off. When at least one topic was parsed, the topic
 * list is saved to the forum held by the activity of the sliding-menu callback. The activity
 * passed to the constructor is not kept.
 */
package app.forumuser;

import app.account.DeleteResultCallback;
import app.network.request.ApiResponse;
import app.slidingmenu.listeners.SlidingMenuRefListener;
import app.toolbar.BaseForumActivity;
import app.util.JsonPrefs;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.cache.dao.entity.SubscribeTopic;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class SubscribeListHandler implements DeleteResultCallback {

	public final String forumId;

	public final ForumUserListeners.SlidingMenuListener callback;

	public SubscribeListHandler(ForumUserListeners activity, String forumId,
								ForumUserListeners.SlidingMenuListener callback) {
		this.forumId = forumId;
		this.callback = callback;
	}

	@Override
	public void onResult(ApiResponse response) {
		// A null or unsuccessful response leaves everything unchanged.
		if (response == null || !response.success)
			return;

		JsonPrefs jsonPrefs = new JsonPrefs(response.data);
		final JSONObject topicJson = jsonPrefs.getJsonObject("topic");
		final JSONObject forumJson = jsonPrefs.getJsonObject("forum");
		ArrayList<SubscribeTopic> topicList = new ArrayList<>();
		ArrayList<Subforum> subforumList = new ArrayList<>();

		if (topicJson != null) {
			try {
				Iterator<?> keys = topicJson.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					JSONObject subscribe = topicJson.optJSONObject(key);
					JsonPrefs prefs = new JsonPrefs(subscribe);
					SubscribeTopic topic = new SubscribeTopic();
					topic.setMelvodexForumId(forumId);
					topic.setTopicId(prefs.getString("tid", ""));
					// A missing push defaults to false, so the topic is muted; for example
					// {"tid":"42","push":true} gives topic 42 with mute false.
					topic.setMuteStatus(!prefs.getBooleanOrDefault("push", Boolean.FALSE));
					topicList.add(topic);
				}
			} catch (Exception e){}
		}

		if (forumJson != null) {
			try {
				Iterator<?> keys = forumJson.keys();
				while (keys.hasNext()) {
					String key = keys.next().toString();
					JSONObject subscribe = forumJson.optJSONObject(key);
					Subforum subforum = new Subforum();
					// A missing sfid yields an empty string, and a non-object value makes
					// subscribe null, which throws and ends the loop.
					subforum.setSubforumId(subscribe.optString("sfid"));
					subforum.setMuteStatus(!subscribe.optBoolean("push"));
					subforumList.add(subforum);
				}
			} catch (Exception e){}
		}

		// The callback must be a SlidingMenuRefListener, because its activity supplies the forum
		// status used for saving.
		SlidingMenuRefListener listener = (SlidingMenuRefListener) callback;
		if (topicList.size() > 0) {
			BaseForumActivity activity = listener.activity;
			int menuPosition = SlidingMenuActivity.menuPosition;
			activity.forumStatus.melvodexForum.saveSubscribeTopicsFromServer(topicList);
		}
	}
}
