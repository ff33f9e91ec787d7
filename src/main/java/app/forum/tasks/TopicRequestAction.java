/*
 * Action1 for Observable.create. When run with an Emitter, it GETs one page of a forum's topic
 * list and lets ParsedResponseAdapter emit the parsed result and complete.
 */
package app.forum.tasks;

import app.network.request.BlogUrlBuilder;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class TopicRequestAction implements Action1 {

    public final FeedParser mapper;
    public final int forumId;
    public final int page;
    public final long timestamp;

    public TopicRequestAction(FeedParser mapper, int forumId, int page, long timestamp) {
        this.mapper = mapper;
        this.forumId = forumId;
        this.page = page;
        this.timestamp = timestamp;
    }

    @Override
    public void call(Object data) {
        // The argument must be an rx Emitter, or the cast throws.
        Emitter emitter = (Emitter) data;
        // forumId, page and timestamp all go into the request URL.
        String url = BlogUrlBuilder.getTopicListUrl(mapper.appContext, forumId, page, timestamp);

        OkTkAjaxAction action = new OkTkAjaxAction(mapper.appContext);
        // The adapter reads mapper and forumId back from this action when the answer arrives.
        action.getObject(url, new ParsedResponseAdapter(this, emitter));
    }
}
