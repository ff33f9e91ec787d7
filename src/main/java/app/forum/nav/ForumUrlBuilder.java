/*
 * Builds web links to posts and topics of one forum, choosing a URL pattern from the
 * forum-software flags in ForumStatus. getPostUrl and getTopicUrl work synchronously.
 * getTopicUrlAsync first asks the forum itself through fetchUrlById, which calls get_url_by_id on
 * MelvodexEngine. It falls back to getTopicUrl when the answer is empty, then URL-decodes the
 * result. fetchUrlById emits an empty string without any request when the forum does not support
 * lookup by id. SubforumUrlFunc and TopicUrlFunc reuse that fallback-then-decode step with the
 * builder's forumStatus.
 */
package app.forum.nav;

import android.content.Context;

import app.forum.follow.ActivityUtils;
import app.forum.link.ForumLinkHelper;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.postlib.model.Topic;

import java.net.URLDecoder;
import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ForumUrlBuilder {
    public Context context;
    /**
     * Every branch below reads its flags and base urls from this status; SubforumUrlFunc reads it
     * directly as well.
     */
    public ForumStatus forumStatus;

    public ForumUrlBuilder(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public String getPostUrl(String postId, String topicId,String topicTitle, String fid, boolean isAnn) {
        String url = this.forumStatus.getUrl();
        // The trailing slash lets each pattern append a relative path. The redirect branch ignores
        // this base and builds its own.
        if (!url.endsWith("/")) {
            url = StringHelper.concatTwoStrings(url, "/");
        }
        // Flags are tested in this order and the first match wins, so a forum that carries several
        // flags gets the earliest pattern.
        if (this.forumStatus.isIdToRedirect()) {
            url = ActivityUtils.getRedirectBaseUrl(this.forumStatus) + "?pid=" + postId;
        } else if (this.forumStatus.isVB()) {
            if (isAnn) {
                url = StringHelper.concatThreeStrings(url, "announcement.php?a=", topicId);
            } else {
                url = StringHelper.concatThreeStrings(url, "showthread.php?p=", postId);
            }
        } else if (this.forumStatus.isIP()) {
            // topicTitle must be non-null here, and its spaces become hyphens. Example: topic
            // "12", title "Hello World" and post "5" give
            // "index.php?/topic/12-Hello-World#entry5".
            url = url + "index.php?/topic/" +  topicId + "-" + topicTitle.replace(" ", "-") + "#entry" + postId;
        } else if (this.forumStatus.isPB()) {
            url = StringHelper.concatFiveStrings(url, "viewtopic.php?p=", postId, "#p", postId);
        } else if (this.forumStatus.isSMF()) {
            url = StringHelper.appendTwoStrings(StringHelper.buildBuilderFiveStrings(url, "index.php?topic=", topicId, ".msg", postId), ".msg#", postId);
        } else if (this.forumStatus.isXF()) {
            url = StringHelper.concatThreeStrings(url, "index.php?posts/", postId);
        } else if (this.forumStatus.isMB()) {
            url = StringHelper.concatFiveStrings(url, "showthread.php?pid=", postId, "#pid", postId);
        } else if (this.forumStatus.isBB()) {
            url = StringHelper.concatFiveStrings(url, "?post_type=topic&p=", topicId, "#post-", postId);
        } else if (this.forumStatus.isKN2() || this.forumStatus.isKN1()) {
            url = StringHelper.concatFiveStrings(url, "index.php?option=com_kunena&func=view&catid=", fid, "&id=", postId);
        } else if (this.forumStatus.isKN3()) {
            url = StringHelper.appendTwoStrings(StringHelper.buildBuilderFiveStrings(url, "index.php/forum?view=topic&catid=", fid, "&id=", topicId), "#", postId);
        } else if (!url.contains("proboards") && !this.forumStatus.isPBS()) {
            if (this.forumStatus.isYUKU()) {
                url = this.forumStatus.getPrefectUrl() + "sreply/" + postId;
            } else {
                url = "";
            }
        } else {
            // Example: post "5" in topic "9" gives prefectUrl + "post/5/thread/9".
            url = this.forumStatus.getPrefectUrl() + "post/" + postId + "/thread/" + topicId;
        }
        return url;
    }

    public String getTopicUrl(String topicId, String topicTitle, String fid, boolean isAnnouncement, boolean byshare, boolean vb3UseFid) {
        String result;
        String url = this.forumStatus.getUrl();
        if (!url.endsWith("/")) {
            url = StringHelper.concatTwoStrings(url, "/");
        }
        // vb3UseFid skips the redirect form even for redirect forums, so the software-specific
        // patterns below apply instead.
        if (this.forumStatus.isIdToRedirect() && !vb3UseFid) {
            if (this.forumStatus.getUrl() != null) {
                result = ActivityUtils.getRedirectBaseUrl(this.forumStatus) + "?tid=" + topicId;
            } else {
                result = "";
            }
        } else if (this.forumStatus.isVB3() || this.forumStatus.isVB4()) {
            if (isAnnouncement) {
                result = StringHelper.concatThreeStrings(url, "announcement.php?a=", topicId);
            } else {
                result = StringHelper.concatThreeStrings(url, "showthread.php?t=", topicId);
            }
        } else if (this.forumStatus.isVB5()) {
            result = StringHelper.concatThreeStrings(url, "mobiquo/redirect.php?tid=", topicId);
        } else if (this.forumStatus.isIP()) {
            result = url + "index.php?/topic/" +  topicId + "-" + topicTitle.replace(" ", "-");
        } else if (this.forumStatus.isPB()) {
            result = StringHelper.concatThreeStrings(url, "viewtopic.php?t=", topicId);
        } else if (this.forumStatus.isSMF()) {
            result = StringHelper.concatFourStrings(url, "index.php?topic=", topicId, ".0");
        } else if (this.forumStatus.isXF()) {
            result = StringHelper.concatFourStrings(url, "index.php?threads/", topicId, "/");
        } else if (this.forumStatus.isMB()) {
            result = StringHelper.concatThreeStrings(url, "showthread.php?tid=", topicId);
        } else if (this.forumStatus.isBB()) {
            result = StringHelper.concatThreeStrings(url, "?post_type=topic&p=", topicId);
        } else if (this.forumStatus.isKN1() || this.forumStatus.isKN2()) {
            result = StringHelper.concatFiveStrings(url, "index.php?option=com_kunena&func=view&catid=", fid, "&id=", topicId);
        } else if (this.forumStatus.isKN3()) {
            result = StringHelper.appendTwoStrings(StringHelper.buildBuilderFiveStrings(url, "index.php/forum?view=topic&catid=", fid, "&id=", topicId), "#", topicId);
        } else if ((this.forumStatus.melvodexForum.getType() != null) && this.forumStatus.melvodexForum.getType().equals("proboards")) {
            result = StringHelper.concatFourStrings(url, "thread/", topicId, "/");
        } else if (url.contains("proboards") || this.forumStatus.isPBS()) {
            result = StringHelper.concatFourStrings(url, "thread/", topicId, "/");
        } else if (this.forumStatus.isYUKU()) {
            result = StringHelper.concatThreeStrings(url, "/topic/", topicId);
        } else {
            result = "";
        }
        // Shared links are passed through encodeShareUrl after the pattern is chosen, including an
        // empty result.
        if (byshare) {
            result = ForumLinkHelper.encodeShareUrl(result);
        }
        return result;
    }

    public Observable<String> getTopicUrlAsync(final Topic topic) {
        return fetchUrlById("topic", topic.getId()).map(new Func1<String, String>() {
            @Override
            public String call(String url) {
                // An empty server answer, including the "" emitted for forums without lookup by
                // id, falls back to the locally built topic url.
                if (StringUtils.isEmptyString(url)) {
                    url = getTopicUrl(topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn(), false, false);
                }
                StringBuffer sb = new StringBuffer();
                try {
                    // URLDecoder also turns "+" into a space; a malformed "%" escape throws, and
                    // the raw url is kept instead.
                    sb.append(URLDecoder.decode(url, "utf-8"));
                } catch (Exception e) {
                    sb.append(url);
                }
                return sb.toString();
            }
        });
    }

    public final Observable<String> fetchUrlById(final String type, final String id) {
        // BUFFER holds items emitted before the subscriber requests them.
        return Observable.create(new ResolverOwner() {
            @Override
            public void call(Emitter<String> emitter) {
                MelvodexEngine engine;
                // Without lookup-by-id support an empty string completes the stream at once, so
                // callers always get exactly one value.
                if (!ForumUrlBuilder.this.forumStatus.isGetUrlById()) {
                    emitter.onNext("");
                    emitter.onCompleted();
                    return;
                } else {
                    // The engine's reply goes to ResolvedUrlCallback, which is given this action
                    // and the emitter.
                    engine = new MelvodexEngine(new ResolvedUrlCallback(this, emitter), ForumUrlBuilder.this.forumStatus, ForumUrlBuilder.this.context, null);
                }
                // The parameters are positional, type first and then id, for example ["topic",
                // "123"].
                ArrayList params = new ArrayList();
                params.add(type);
                params.add(id);
                engine.requestMode = 2;
                engine.responseMode = 2;
                engine.callSyncList("get_url_by_id", params);
            }
        }, Emitter.BackpressureMode.BUFFER);
    }

    /** The url lookup by id, which hands its builder to the engine's callback. */
    public abstract class ResolverOwner implements Action1<Emitter<String>> {
        /**
         * Inside an anonymous subclass, this is the action rather than the builder; this getter
         * gives holders of the action, such as ResolvedUrlCallback, the enclosing builder.
         */
        public ForumUrlBuilder getBuilder() {
            return ForumUrlBuilder.this;
        }
    }
}
