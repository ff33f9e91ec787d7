/*
 * Attaches preview images to the topics held by its TopicPreviewLoader and emits a new topic list
 * result. For each non-null topic whose id is a key of the answer's "image" object, a parsed
 * preview with a non-empty origin url becomes the topic's preview and image url. Whatever the
 * answer, onSuccess() then emits one result and completes. That result has the loader's forum id
 * and total and a copy of its topic list.
 */
package app.blog.request;

import app.account.HttpRequestHelper;
import app.util.JsonPrefs;
import app.util.StringUtils;

import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Emitter;

public class TopicPreviewSubscriber extends HttpRequestHelper.JsonCallback {

    public final TopicPreviewLoader loader;
    public final Emitter emitter;

    public TopicPreviewSubscriber(TopicPreviewLoader loader, Emitter emitter) {
        this.loader = loader;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object object) {
        // Topics are changed in place, so the emitted copy holds the updated objects.
        if (object instanceof JSONObject) {
        for (Topic topic : (List<Topic>) loader.topics) {
            if (topic != null && object != null) {
                JSONObject jsonObject = (JSONObject) object;
                JSONObject imageObject = jsonObject.optJSONObject("image");
                if (imageObject != null && imageObject.has(topic.getId())) {
                    try {
                        JsonPrefs imageMap = new JsonPrefs(imageObject);
                        String topicId = topic.getId();
                        TopicPreviewInfoBean preview = TopicPreviewInfoBean.parse(imageMap.getJsonObject(topicId), topicId);
                        if (preview != null && !StringUtils.isEmptyString(preview.getOriginUrl())) {
                            topic.setPreview(preview);
                            topic.setTopicImgUrl(preview.getOriginUrl());
                            // card type of a topic shown with its preview image
                            topic.setCardType(106);
                        }
                    } catch (Exception e) {
                        // A preview that fails to parse is logged and skipped, and the topic is
                        // left unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }
        }
        TopicListApi.TopicListResult later = new TopicListApi.TopicListResult();
        later.forumId = loader.result.forumId;
        later.total = loader.result.total;
        // A new list holding the same topic objects, so later changes to the loader's list do not
        // alter the result.
        later.topics = new ArrayList<>(loader.topics);
        emitter.onNext(later);
        emitter.onCompleted();
    }

}
