/*
 * Serializable holder for one notification, plus public sets that sort notification type strings
 * into message, about-you, subscription and follow groups and list the award subtypes to keep.
 * Each set is checked with contains, an exact and case-sensitive match, and no string appears in
 * more than one type set, so any type falls into at most one group. The user and display lists
 * start empty, and contentSpanned is transient and returns as null after serialization.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** One notification of the feed. */
public class NotificationData implements Serializable {
    /**
     * A string id, unlike the int ids used in other beans.
     */
    private String forumId;

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    /** Types shown as message rows: a new private message or conversation message. */
    public static final Set<String> MESSAGE_TYPE_SET = new HashSet<>(Arrays.asList("pm", "conv"));
    /** Types shown as rows about the user: replies, mentions, likes, moderation and rewards. */
    public static final Set<String> YOU_TYPE_SET = new HashSet<>(Arrays.asList("follow", "tag", "like", "quote", "thank",
            "pending_post", "pending_topic", "pending_user", "new_user", "activation", "mypost", "mypm", "conv_invite",
            "tip", "task_finish", "award"));
    /** Types shown as grouped subscription rows: new topics, posts in subscribed topics, blogs. */
    public static final Set<String> SUBSCRIPTION_TYPE_SET = new HashSet<>(Arrays.asList("sub", "newtopic", "blog", "mytopic"));
    /** Types shown as rows about a followed user's new topic. */
    public static final Set<String> FOLLOW_TYPE_SET = new HashSet<>(Collections.singletonList("follows_topic"));
    /** Award subtypes that are shown; the push drops any other. */
    public static final Set<String> AWARD_SUBTYPE_WHITELIST = new HashSet<>(Arrays.asList("vip_award", "emotion_gold_award",
            "emotion_silver_award", "emotion_diamond_award", "participated_award", "generic_award"));

    private String id;
    private String feedId;
    private String postId;
    private String notificationType;
    private String subType;
    private String title;
    private String content;
    private String msg;
    private String userName;
    private String fuid;
    private String forumName;
    private String subForumId;
    private String subForumName;
    /**
     * A plain int; its unit is not checked here.
     */
    private int time;
    private int group;
    private int authorCount;
    private String tokenType;
    /**
     * Token and airdrop counts default to 0 until set.
     */
    private int tokenCount;
    private int airDropCount;
    private String taskId;
    private boolean unread;
    private boolean showBadgeNumber;
    private boolean isNewItem;
    /**
     * Both lists start empty so getters give an empty list, not null, unless a setter passes null.
     */
    private ArrayList<UserInfo> userList = new ArrayList<>();
    private ArrayList<SubforumDisplayItemBean> displayItemList = new ArrayList<>();
    /**
     * Non-transient, so MelvodexForum, UserInfo and SubforumDisplayItemBean values must all be
     * Serializable, or writing the notification throws NotSerializableException.
     */
    private MelvodexForum melvodexForum;
    /** The row text, built once by the adapter and kept only in memory. */
    private transient Spanned contentSpanned;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getSubForumId() {
        return subForumId;
    }

    public void setSubForumId(String subForumId) {
        this.subForumId = subForumId;
    }

    public String getSubForumName() {
        return subForumName;
    }

    public void setSubForumName(String subForumName) {
        this.subForumName = subForumName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getAuthorCount() {
        return authorCount;
    }

    public void setAuthorCount(int authorCount) {
        this.authorCount = authorCount;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getTokenCount() {
        return tokenCount;
    }

    public void setTokenCount(int tokenCount) {
        this.tokenCount = tokenCount;
    }

    public int getAirDropCount() {
        return airDropCount;
    }

    public void setAirDropCount(int airDropCount) {
        this.airDropCount = airDropCount;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isShowBadgeNumber() {
        return showBadgeNumber;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }

    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<UserInfo> userList) {
        this.userList = userList;
    }

    public ArrayList<SubforumDisplayItemBean> getDisplayItemList() {
        return displayItemList;
    }

    public void setDisplayItemList(ArrayList<SubforumDisplayItemBean> displayItemList) {
        this.displayItemList = displayItemList;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public void setMelvodexForum(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    /**
     * Null until setContentSpanned is called, and null again on any copy that went through
     * serialization.
     */
    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }

    public boolean isNewItem() {
        return isNewItem;
    }

    /**
     * Setter for isNewItem; the name carries the "Is" prefix, unlike the field's getter isNewItem.
     */
    public void setIsNewItem(boolean isNewItem) {
        this.isNewItem = isNewItem;
    }
}
