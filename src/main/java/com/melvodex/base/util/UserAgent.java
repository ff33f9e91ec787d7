package com.melvodex.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import java.util.Objects;

/**
 * The app's User-Agent, and small helpers its screens share (post ids of links, the Custom Tabs
 * browser, null-safe comparison).
 */
public final class UserAgent {

    private UserAgent() {
    }

    /** The app's version name ("" when unknown). */
    static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // PackageInfo.versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The system's HTTP agent with the app's name and version. */
    public static String getDefaultUserAgent(Context context) {
        String system = System.getProperty("http.agent");
        // With http.agent "X" and version "V" this gives "X ForumApp/V"; without the property,
        // "ForumApp/V".
        return (system == null ? "" : system + " ") + "ForumApp/" + versionName(context);
    }

    public static String getUserAgent(Context context) {
        return getDefaultUserAgent(context);
    }

    /** The id part of a "name=id" post reference; the text itself when it has none. */
    public static String extractPostId(String postRef) {
        // The last "=" decides: "t=5" gives "5", "a=b=7" gives "7", "t=" gives "", and "57" stays
        // "57".
        int eq = postRef.lastIndexOf('=');
        return eq < 0 ? postRef : postRef.substring(eq + 1);
    }

    /** The package of the browser that serves Custom Tabs, or null when none does. */
    public static String getCustomTabsPackage(Context context) {
        // A null preference list lets the library pick: the default browser when it serves Custom
        // Tabs, else the first that does.
        return CustomTabsClient.getPackageName(context, null);
    }

    /** Compares two values, null first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Comparable a, Comparable b) {
        // Also covers two nulls, so compareTo below always gets non-null operands.
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        // Raw call: values of unrelated types throw ClassCastException here.
        return a.compareTo(b);
    }

    public static void checkNotNull(Object value) {
        Objects.requireNonNull(value);
    }

    /** The serializer of a nullable value of the given serializer's type. */
    public static kotlinx.serialization.KSerializer<?> wrapSerializer(kotlinx.serialization.KSerializer<?> serializer) {
        return kotlinx.serialization.builtins.BuiltinSerializersKt.getNullable(serializer);
    }

    /**
     * Opens the topic's thread through the app's "<package>://thread/view_topic" link, with the
     * forum id and the thread parameters as extras; from and source name where the tap came from.
     */
    public static void openTopic(Activity activity, Topic topic, ForumStatus forumStatus, String from, String source, int openType) {
        OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
        params.forumId = forumStatus.getId();
        params.topic = topic;
        params.sourceType = openType;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
        // The forum id travels twice, on its own and inside params.
        intent.putExtra("melvodex_forum_id", params.forumId);
        intent.putExtra("forum_thread_params", params);
        activity.startActivity(intent);
    }

    /** Shows the topic's title in a feed row. */
    public static void setTopicTitle(android.widget.TextView titleView, Topic topic) {
        titleView.setText(topic.getTitle());
    }

    /** As above, for a topic that names its forum (the app's forum id, as the extra needs) by id. */
    public static void openTopic(Activity activity, Topic topic, String from, String source, int openType) {
        OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
        params.forumId = app.forum.cache.AppUtils.toIntOrZero(topic.getMelvodexForumId());
        params.topic = topic;
        params.sourceType = openType;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getApplication().getPackageName() + "://thread/view_topic"));
        intent.putExtra("melvodex_forum_id", params.forumId);
        intent.putExtra("forum_thread_params", params);
        activity.startActivity(intent);
    }

    /** Lays out a post content's built views again (the welcome card's, once bound or once the list rests). */
    public static void handlePostContent(Activity activity, app.post.data.PostContentCopy content) {
        // Does nothing when the content or its layout is null.
        if (content != null && content.postContentLayout != null) {
            content.postContentLayout.requestLayout();
        }
    }

    /** The forum's signature from its signature settings when their switch is on, else "". */
    public static String getSignature(Context context, ForumStatus forumStatus, boolean forMessage) {
        android.content.SharedPreferences prefs = app.forum.follow.ForumHelper.getSignaturePrefs(context);
        // A forum with no stored switch counts as switched on.
        if (!prefs.getBoolean(app.forum.follow.ForumHelper.getSignatureSwitchKey(forumStatus.getId()), true)) return "";
        return prefs.getString(app.forum.follow.ForumHelper.getSignatureContentKey(forumStatus.getId()), "");
    }

    /** The signature stored for the forum, whether or not its switch is on ("" when none is stored); from names the caller. */
    public static String getSignature(Context context, ForumStatus forumStatus, int forumId, String from) {
        // The key comes from forumId, not from forumStatus.
        return app.forum.follow.ForumHelper.getSignaturePrefs(context).getString(app.forum.follow.ForumHelper.getSignatureContentKey(forumId), "");
    }

    /** The "origin" a screen opened by a link reports: the source, marked when the link came from outside the app. */
    public static String buildOrigin(boolean external, String source) {
        // (true, "feed") gives "external_feed"; (false, "feed") gives "feed".
        return external ? "external_" + source : source;
    }

    /** The agent a forum's requests send: the one stored on the forum, else the default. */
    public static String getForumUserAgent(Context context, ForumStatus forumStatus) {
        // A null forum, a forum without its record, or an empty stored agent all fall back to the
        // default.
        if (forumStatus != null && forumStatus.melvodexForum != null
                && !app.util.StringUtils.isEmptyString(forumStatus.melvodexForum.getUserAgent())) {
            return forumStatus.melvodexForum.getUserAgent();
        }
        return getDefaultUserAgent(context);
    }

    /** The same agent as getForumUserAgent, under the name the upload and download code call. */
    public static String getUserAgent(Context context, ForumStatus forumStatus) {
        return getForumUserAgent(context, forumStatus);
    }

    /** A topic's poll as get_thread gives it: question, length in seconds (0 for ever), choices one may make, options with their counts, this user's votes. */
    public static com.melvodex.postlib.model.Poll parsePoll(app.util.MapPrefs prefs) {
        com.melvodex.postlib.model.Poll poll = new com.melvodex.postlib.model.Poll();
        poll.setTitle(prefs.getString("title", ""));
        // A missing length reads 0 and a missing max_options 1, so a poll without limits allows
        // one choice.
        poll.setLength(prefs.getInteger("length", 0));
        poll.setMaxOptions(prefs.getInteger("max_options", 1));
        poll.setCanVoting(prefs.getBoolean("can_voting"));
        poll.setCanRevoting(prefs.getBoolean("can_revoting"));
        java.util.ArrayList<String> mine = new java.util.ArrayList<>();
        // A missing or non-array my_votes leaves the list empty; byte[] votes are decoded with the
        // platform default charset.
        for (Object vote : prefs.getRaw("my_votes") instanceof Object[] ? (Object[]) prefs.getRaw("my_votes") : new Object[0]) {
            mine.add(vote instanceof byte[] ? new String((byte[]) vote) : String.valueOf(vote));
        }
        poll.setMyVotesList(mine);
        java.util.ArrayList<com.melvodex.postlib.model.VoteOption> options = new java.util.ArrayList<>();
        for (Object map : prefs.getRaw("options") instanceof Object[] ? (Object[]) prefs.getRaw("options") : new Object[0]) {
            // Each option must be a HashMap; any other entry throws ClassCastException.
            app.util.MapPrefs option = new app.util.MapPrefs((java.util.HashMap) map);
            com.melvodex.postlib.model.VoteOption vote = new com.melvodex.postlib.model.VoteOption();
            vote.setText(option.getString("text", ""));
            vote.setVoteCount(option.getInteger("vote_count", 0));
            vote.setSelected(option.getBoolean("is_voted"));
            options.add(vote);
        }
        poll.setOptionList(options);
        return poll;
    }

    /** A thread page as get_thread answers it: the topic, with its posts numbered from "position". */
    public static Topic parseTopic(java.util.HashMap map, Context context, ForumStatus forumStatus) {
        app.util.MapPrefs prefs = new app.util.MapPrefs(map);
        Topic topic = new Topic();
        topic.setId(prefs.getString("topic_id", ""));
        topic.setTitle(prefs.getString("topic_title", ""));
        topic.setPrefix(prefs.getString("prefix", ""));
        topic.setForumId(prefs.getString("forum_id", ""));
        topic.setForumName(prefs.getString("forum_name", ""));
        topic.setCanRename(prefs.getBoolean("can_rename"));
        // The timestamp arrives as text: missing reads 0, and non-numeric text throws
        // NumberFormatException.
        topic.setCreateTimestamp(Long.parseLong(prefs.getString("timestamp", "0")));
        if (prefs.getRaw("poll") instanceof java.util.HashMap) {
            topic.setPoll(parsePoll(new app.util.MapPrefs((java.util.HashMap) prefs.getRaw("poll"))));
        }
        // The total includes the first post, so total_post_num 5 gives 4 replies; a missing total
        // gives 0.
        topic.setReplyCount(prefs.getInteger("total_post_num", 1) - 1);
        // can_reply, and is_approved below, count as true when absent.
        topic.setCanReply(prefs.getBooleanOrDefault("can_reply", true));
        topic.setClosed(prefs.getBoolean("is_closed"));
        topic.setCanBan(prefs.getBoolean("can_ban"));
        topic.setRealName(prefs.getString("topic_author_name", null));
        topic.setSubscribe(prefs.getBoolean("is_subscribed"));
        java.util.ArrayList<com.melvodex.postlib.model.PostData> posts = new java.util.ArrayList<>();
        // A missing or non-array "posts" gives a topic with no posts.
        Object[] postMaps = prefs.getRaw("posts") instanceof Object[] ? (Object[]) prefs.getRaw("posts") : new Object[0];
        for (Object postMap : postMaps) {
            app.util.MapPrefs post = new app.util.MapPrefs((java.util.HashMap) postMap);
            com.melvodex.postlib.model.PostData data = new com.melvodex.postlib.model.PostData();
            data.postId = post.getString("post_id", "");
            data.title = post.getString("post_title", "");
            data.content = post.getString("post_content", "");
            // Without "position" a post takes its 1-based place in this answer: the third one gets
            // 3.
            data.count = post.getInteger("position", posts.size() + 1);
            data.timestamp = Long.parseLong(post.getString("timestamp", "0"));
            data.canEdit = post.getBoolean("can_edit");
            data.canLike = post.getBoolean("can_like");
            data.canThank = post.getBoolean("can_thank");
            data.canModerate = post.getBoolean("can_moderate");
            data.isBanned = post.getBoolean("is_ban");
            data.isApproved = post.getBooleanOrDefault("is_approved", true);
            data.deleted = post.getBoolean("is_deleted");
            data.likeUsers = new java.util.ArrayList<>();
            // Likes are kept as the raw maps; non-map entries throw ClassCastException.
            for (Object like : post.getRaw("likes_info") instanceof Object[] ? (Object[]) post.getRaw("likes_info") : new Object[0]) {
                data.likeUsers.add((java.util.HashMap) like);
            }
            data.bottomAttachments = new java.util.ArrayList<>();
            for (Object attachment : post.getRaw("attachments") instanceof Object[] ? (Object[]) post.getRaw("attachments") : new Object[0]) {
                data.bottomAttachments.add(new com.melvodex.postlib.model.Attachment((java.util.HashMap) attachment));
            }
            data.author = new com.melvodex.base.model.UserBean();
            data.author.setFuid(post.getInteger("post_author_id", 0));
            data.author.setForumUsername(post.getString("post_author_name", ""));
            data.author.setForumAvatarUrl(post.getString("icon_url", ""));
            // forumStatus must not be null here. The post itself is the host, so links found in
            // its BBCode go to its own list.
            data.bbElements = new com.melvodex.postlib.model.BBcodeUtil(context)
                    .process(data.content, forumStatus, false, forumStatus.isSupportBBCode(), false, 0, data, true);
            posts.add(data);
        }
        topic.setPostDatas(posts);
        return topic;
    }

    /**
     * The pass over a list's rows once it is laid out or stops scrolling: each post's link cards
     * that have arrived (its universal cards map) are handed to the card views built for it.
     */
    public static void processItems(Activity activity, java.util.List<Object> items) {
        for (Object item : items) {
            // Rows other than post contents are skipped.
            if (!(item instanceof app.post.data.PostContent)) continue;
            app.post.data.PostContent post = (app.post.data.PostContent) item;
            for (app.post.model.LinkItem card : post.universalCards) {
                // Only links whose card has arrived are handed over; the rest wait for a later
                // pass.
                if (post.getUniversalCardsMap().containsKey(card.getLink())) {
                    card.addCard(post.getUniversalCardsMap().get(card.getLink()));
                }
            }
        }
    }
}
