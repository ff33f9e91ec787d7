/*
 * Fetches topic preview data for a forum and applies it to Topic objects. applyPreviewInfo reads
 * the reply's "image" object, keyed by topic id, and turns a matching topic into a picture card.
 * loadTopicPreviews sends the same kind of request and hands the raw JSON to a PreviewCallback.
 */
package app.topiclist.ui;

import android.content.Context;

import app.account.HttpRequestHelper;
import app.network.request.BlogUrlBuilder;
import app.util.JsonPrefs;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicPreviewLoader {
    public Context context;
    public PreviewCallback callback;


    public TopicPreviewLoader(Context context) {
        // Keeps the application context so that the loader does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public TopicPreviewLoader(Context context, PreviewCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Returns without changing the topic when anything is missing: null input, no "image" object,
     * no entry for this topic id, or a parsed preview without an origin URL.
     */
    public static void applyPreviewInfo(JSONObject responseJson, Topic topic) {
        if (topic == null || responseJson == null)
            return;
        JSONObject images = null;
        try {
            if (responseJson.has("image")) {
                images = responseJson.getJSONObject("image");
            }
        } catch (Exception ignored) {
            // nothing to do
        }
        if (images == null || !images.has(topic.getId())) {
            return;
        }
        try {
            JsonPrefs prefs = new JsonPrefs(images);
            String topicId = topic.getId();
            JSONObject topicObj = prefs.getJsonObject(topicId);
            TopicPreviewInfoBean previewInfo = TopicPreviewInfoBean.parse(topicObj, topicId);
            if (previewInfo == null || StringUtils.isEmptyString(previewInfo.getOriginUrl()))
                return;
            // A usable preview is stored on the topic, its origin URL becomes the topic image, and
            // the card type is set to 106.
            topic.setPreview(previewInfo);
            topic.setTopicImgUrl(previewInfo.getOriginUrl());
            topic.setCardType(106);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadTopicPreviews(String forumId, ArrayList<String> topicsId) {
        new OkTkAjaxAction(context).getObject(
                BlogUrlBuilder.buildTopicPreviewUrl(context, Integer.valueOf(forumId),
                        StringUtils.join(topicsId)), new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object resultobj) {
                // Without a callback the reply is dropped; otherwise the result is cast to
                // JSONObject without a check.
                if (callback == null) return;
                callback.onPreviewLoaded((JSONObject) resultobj);
            }
        });

    }

    public interface PreviewCallback {
        void onPreviewLoaded(JSONObject response);
    }

}
