/*
 * A raw Func1 that maps a looked-up url for a post to a decoded link, falling back to
 * builder.getPostUrl for postId when the input is empty. The input must be a String (null counts
 * as empty); any other type fails the cast. The result is URL-decoded, and the raw url is kept if
 * decoding throws.
 */
package app.forum.nav;

import app.util.StringUtils;

import com.melvodex.postlib.model.Topic;

import java.net.URLDecoder;

import rx.functions.Func1;

public class TopicUrlFunc implements Func1 {
    public final ForumUrlBuilder builder;
    public final String postId;
    public final Topic topic;

    public TopicUrlFunc(ForumUrlBuilder builder, String postId, Topic topic) {
        this.builder = builder;
        this.postId = postId;
        this.topic = topic;
    }

    @Override
    public Object call(Object o) {
        String url = (String) o;
        if (StringUtils.isEmptyString(url)) {
            url = builder.getPostUrl(postId, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn());
        }

        StringBuffer sb = new StringBuffer();
        try {
            sb.append(URLDecoder.decode(url, "utf-8"));
        } catch (Exception e) {
            sb.append(url);
        }
        return sb.toString();
    }
}
