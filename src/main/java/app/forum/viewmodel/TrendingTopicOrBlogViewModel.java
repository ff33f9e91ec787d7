/*
 * Builds a display model for a trending topic from feed JSON. fromJson parses a Topic and derives
 * from it the title, forum name, a thumbnail URL, a formatted time and an HTML title span. A JSON
 * object that yields no topic gives null.
 */
package app.forum.viewmodel;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.StringUtils;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.postlib.model.Topic;

import org.json.JSONObject;

public class TrendingTopicOrBlogViewModel {

    public Topic topic;
    public BlogListItem blogItem;

    /**
     * Item type; 2 for a topic.
     */
    public int type;
    public String title;
    public String forumName;
    public String thumbUrl;
    public int timeStamp;
    /**
     * Left null when the topic's timestamp is 0.
     */
    public String timeText;

    /**
     * Title parsed from HTML.
     */
    public Spanned titleSpan;

    public static TrendingTopicOrBlogViewModel fromJson(Context context,
                                                        boolean friendlyTime,
                                                        JSONObject object) {
        // The topic parser takes the context and the raw object; a null result ends here.
        Topic topic = ViewGroupUtilsApi14.parseFeedTopic(context, object);
        if (null == topic)
            return null;

        TrendingTopicOrBlogViewModel model =
                new TrendingTopicOrBlogViewModel(topic, 2);
        model.title = model.topic.getTitle();
        model.forumName = model.topic.getMelvodexForumName();
        // Thumbnail order is the preview thumb, then the preview original. The topic image is used
        // only when there is no preview, so a preview with both URLs empty leaves thumbUrl null.
        if (null != model.topic.getPreview()) {
            if (StringUtils.isNotEmpty(model.topic.getPreview().getThumbUrl())) {
                model.thumbUrl = model.topic.getPreview().getThumbUrl();
            } else if (StringUtils.isNotEmpty(model.topic.getPreview().getOriginUrl())) {
                model.thumbUrl = model.topic.getPreview().getOriginUrl();
            }
        } else {
            if (StringUtils.isNotEmpty(model.topic.getTopicImgUrl())) {
                model.thumbUrl = model.topic.getTopicImgUrl();
            }
        }
        // Kept as an int for the formatters; a topic timestamp of 0 skips formatting.
        model.timeStamp = (int) model.topic.getTimeStamp();
        if (model.topic.getTimeStamp() != 0) {
            if (friendlyTime)
                model.timeText = AppUtils.formatRelativeTime(context,
                        model.timeStamp);
            else
                model.timeText = AppUtils.formatDateTime(context,
                        model.timeStamp);
        }
        model.titleSpan = Html.fromHtml(model.title);
        return model;
    }

    public TrendingTopicOrBlogViewModel() {
    }

    /**
     * Leaves type at 0; only fromJson and the two-argument constructor set a type.
     */
    public TrendingTopicOrBlogViewModel(Topic topic) {
        this.topic = topic;
    }

    public TrendingTopicOrBlogViewModel(Topic topic, int type) {
        this.topic = topic;
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the type and title are printed.
        final StringBuilder sb = StringHelper.newBuilderFromString("TrendingTopicOrBlogVM{");
        sb.append("mType=").append(type);
        sb.append(", title='");
        sb.append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
