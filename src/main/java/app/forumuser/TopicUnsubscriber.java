/*
 * Unsubscribes a single topic. It clears the topic's subscribe flag and sends an unsubscribe_topic
 * request carrying the topic id. It also shows a confirmation toast and removes the topic from the
 * forum's subscriptions. All of this happens without waiting for the reply, which onEngineResponse
 * ignores.
 */
package app.forumuser;

import android.app.Activity;
import android.widget.Toast;

import app.network.request.EngineListener;
import app.text.StringHelper;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

public class TopicUnsubscriber
implements EngineListener {
	/**
	 * Set by setRetryable, reset on each unsubscribe call and returned by isRetryable.
	 */
	public boolean finished;
	public MelvodexEngine engine;
	public Activity activity;

	public TopicUnsubscriber(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onEngineResponse(EngineResponse engineResponse) {
	}

	@Override
	public void setRetryable(boolean canRetry) {
		this.finished = canRetry;
	}

	@Override
	public boolean isRetryable() {
		return this.finished;
	}

	public void unsubscribeTopic(ForumStatus forumStatus, Topic topic) {
		// A null forum status or topic returns early, with no request, toast or local change.
		if (forumStatus == null)
			return;
		if (topic == null)
			return;
		// Each call builds a fresh engine that reports to this object, replacing any earlier one.
		this.engine = new MelvodexEngine(this, forumStatus, this.activity, null);
		this.finished = false;
		ArrayList<String> arrayList = new ArrayList<>();
		arrayList.add(topic.getId());
		topic.setSubscribe(false);
		this.engine.callAsyncList("unsubscribe_topic", arrayList);
		StringHelper.showToastFromResource(this.activity, R.string.unsubscribe_topic_message, this.activity, Toast.LENGTH_SHORT);
		forumStatus.melvodexForum.unSubscribeTopic(topic.getId());
	}
}
