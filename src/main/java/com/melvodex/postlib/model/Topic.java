/*
 * Carries one thread's data to the views that draw it, almost entirely as fields that each have a
 * plain getter and setter. A few getters derive a value. The forum name falls back to the attached
 * forum object, and the subforum name falls back to that forum name. The author's display name
 * falls back to the user name, and the new-post flag is filtered through the session's read
 * topics. The three Spanned fields are transient, so a serialized and restored topic comes back
 * without them and its views must build them again.
 */
package com.melvodex.postlib.model;

import android.text.TextUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A thread as the lists, feeds and cards show it: what the forum said of it (title, author, last
 * reply, counts, the moderator's rights on it) and how the card shows it.
 */
public class Topic implements Serializable {

    /**
     * Fixes the serialized form; changing it makes Java serialization reject topics written with
     * the old value.
     */
    private static final long serialVersionUID = -2164985830374962211L;

    /** Set by the moderator's menu when the topic may be merged into another. */
    public boolean isShowMergeTopic;

    /**
     * Source of the fallback name in getMelvodexForumName; it is serialized with the topic, so
     * when set its class must be Serializable too, or writing the topic fails.
     */
    private MelvodexForum melvodexForum;
    /**
     * Preferred over the forum object's name, but only when it is neither null nor empty.
     */
    private String melvodexForumName;
    private String id;
    private String postId;
    private String title;
    private String authorId;
    /**
     * Three author names are kept apart: authorName is the fallback in
     * getAuthorDisplayNameOrUserName, authorDisplayName is preferred there, and realName is what
     * getUsername returns.
     */
    private String authorName;
    private String authorDisplayName;
    private String realName;
    private String lastPosterId;
    private String lastPosterName;
    private String lastPosterDisplayName;
    private String lastReplyAuthorName;
    /**
     * Null until set; the class never fills it from timeStamp or createTimestamp.
     */
    private java.util.Date lastReplyTime;
    private long timeStamp;
    private long createTimestamp;
    private String forumId;
    private String forumName;
    private String forumLogoUrl;
    private String forumVersion;
    private String iconUrl;
    private String melvodexForumId;
    private String shortContent;
    private String prefix;
    private String tag;
    private String tagDisplay;
    private String keyword;
    private String feedType;
    private String topicImgUrl;
    private String displayUsername;
    private String displayReplyNumber;
    private String displayViewNumber;
    private String followUserId;
    private String followUserName;
    private String followUserAvatar;
    private int ttAuid;
    private String ttUserName;
    /**
     * Counts default to 0 when never set, and the display strings beside them are kept separately,
     * so setting a count does not update its display text.
     */
    private int replyCount;
    private int viewCount;
    private int thumbCount;
    private int thumbType;
    /**
     * cardType and cardPosition are plain ints defaulting to 0; the class gives no meaning to
     * either value.
     */
    private int cardType;
    private int cardPosition;
    /**
     * Raw flag as received; getNewPost(ForumStatus) also checks the session's read topics, while
     * getNewPost() returns it unchanged.
     */
    private boolean newPost;
    private boolean ann;
    private boolean approved;
    private boolean auto;
    private boolean ban;
    /**
     * Each can flag is stored exactly as set; none is derived from another flag or from closed,
     * deleted or ban, so a caller showing moderator actions must read each one.
     */
    private boolean canApprove;
    private boolean canBan;
    private boolean canClose;
    private boolean canDelete;
    private boolean canMerge;
    private boolean canMove;
    private boolean canRename;
    private boolean canReply;
    private boolean canStick;
    private boolean canUpload;
    private boolean canSubscribe;
    private boolean closed;
    private boolean deleted;
    private boolean redirect;
    private boolean sticked;
    private boolean subscribe;
    private boolean thumbUp;
    private boolean hasPhoto;
    /**
     * Together with subForumCard, one of the two flags that make shouldHideSubforum true.
     */
    private boolean liteMode;
    /**
     * Each of these placement flags is independent, so a topic can carry several at once and the
     * class does not choose between them.
     */
    private boolean feedTopic;
    private boolean forumFeedTopic;
    private boolean userFeedTopic;
    private boolean homeCard;
    private boolean homeSubscribeTab;
    private boolean homeUnreadTab;
    private boolean postSearchCard;
    private boolean profileCard;
    private boolean searchTagCard;
    private boolean subForumCard;
    private boolean subforumEvent;
    /**
     * Spanned does not extend Serializable, so without transient, writing a topic that holds one
     * would throw NotSerializableException; after reading back, these fields are null.
     */
    private transient android.text.Spanned headerTitle;
    private transient android.text.Spanned textSpanned;
    /**
     * These are serialized with the topic: each non-null value, and every element of the lists,
     * must be Serializable or writing fails.
     */
    private Poll poll;
    private TopicPreviewInfoBean preview;
    private ArrayList<PostData> postDatas;
    private ArrayList<TopicReplyInfoBean> replyList;
    private transient android.text.Spanned contentSpanned;

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public void setMelvodexForum(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    public String getMelvodexForumName() {
        // TextUtils.isEmpty treats null and "" alike, so a field of "" with an attached forum
        // named "Cars" gives "Cars"; with no forum attached, the field itself, null or "", comes
        // back.
        if (TextUtils.isEmpty(melvodexForumName) && melvodexForum != null) {
            return melvodexForum.getName();
        }
        return melvodexForumName;
    }

    public void setMelvodexForumName(String melvodexForumName) {
        this.melvodexForumName = melvodexForumName;
    }

    public String getSubforumNameOrMelvodexForumName() {
        // Same emptiness rule: a forumName of "" or null defers to getMelvodexForumName, so the
        // result can still be null when neither name is set.
        return TextUtils.isEmpty(forumName) ? getMelvodexForumName() : forumName;
    }

    public String getAuthorDisplayNameOrUserName() {
        // Returns authorName, possibly null, whenever the display name is null or empty.
        return TextUtils.isEmpty(authorDisplayName) ? authorName : authorDisplayName;
    }

    /** New posts count until the topic is read in this session of the forum. */
    public boolean getNewPost(ForumStatus forumStatus) {
        // The && stops at a false newPost, so forumStatus is only read for a new topic, and a null
        // forumStatus then throws. Example: newPost true and isTopicRead(id) true gives false.
        return newPost && !forumStatus.isTopicRead(id);
    }

    /** Inside its own subforum, or in a forum of one subforum, the subforum's name says nothing. */
    public boolean shouldHideSubforum() {
        // Either flag alone is enough; both start false, so a topic with neither set keeps its
        // subforum name.
        return subForumCard || liteMode;
    }
    /**
     * The id is the key that getNewPost(ForumStatus) passes to isTopicRead.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /** The author's user name, as the ban dialogs name it (the real name, not the display name). */
    public String getUsername() {
        // No setter of its own: setRealName sets what this returns, and there is no fallback to
        // authorName when realName is null.
        return realName;
    }

    public String getAuthorDisplayName() {
        return authorDisplayName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLastPosterId() {
        return lastPosterId;
    }

    public void setLastPosterId(String lastPosterId) {
        this.lastPosterId = lastPosterId;
    }

    public String getLastPosterName() {
        return lastPosterName;
    }

    public void setLastPosterName(String lastPosterName) {
        this.lastPosterName = lastPosterName;
    }

    public String getLastPosterDisplayName() {
        return lastPosterDisplayName;
    }

    public void setLastPosterDisplayName(String lastPosterDisplayName) {
        this.lastPosterDisplayName = lastPosterDisplayName;
    }

    public String getLastReplyAuthorName() {
        return lastReplyAuthorName;
    }

    public void setLastReplyAuthorName(String lastReplyAuthorName) {
        this.lastReplyAuthorName = lastReplyAuthorName;
    }

    public java.util.Date getLastReplyTime() {
        return lastReplyTime;
    }

    /**
     * Keeps the Date object passed in, so later changes to that Date show here.
     */
    public void setLastReplyTime(java.util.Date lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Stored as given with no unit check; createTimestamp is a separate field and is not touched.
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumLogoUrl() {
        return forumLogoUrl;
    }

    public void setForumLogoUrl(String forumLogoUrl) {
        this.forumLogoUrl = forumLogoUrl;
    }

    public String getForumVersion() {
        return forumVersion;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMelvodexForumId() {
        return melvodexForumId;
    }

    public void setMelvodexForumId(String melvodexForumId) {
        this.melvodexForumId = melvodexForumId;
    }

    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getTopicImgUrl() {
        return topicImgUrl;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl;
    }

    public String getDisplayUsername() {
        return displayUsername;
    }

    public void setDisplayUsername(String displayUsername) {
        this.displayUsername = displayUsername;
    }

    public String getDisplayReplyNumber() {
        return displayReplyNumber;
    }

    public void setDisplayReplyNumber(String displayReplyNumber) {
        this.displayReplyNumber = displayReplyNumber;
    }

    public String getDisplayViewNumber() {
        return displayViewNumber;
    }

    public void setDisplayViewNumber(String displayViewNumber) {
        this.displayViewNumber = displayViewNumber;
    }

    public String getFollowUserId() {
        return followUserId;
    }

    public void setFollowUserId(String followUserId) {
        this.followUserId = followUserId;
    }

    public String getFollowUserName() {
        return followUserName;
    }

    public void setFollowUserName(String followUserName) {
        this.followUserName = followUserName;
    }

    public String getFollowUserAvatar() {
        return followUserAvatar;
    }

    public void setFollowUserAvatar(String followUserAvatar) {
        this.followUserAvatar = followUserAvatar;
    }

    /**
     * Defaults to 0 when never set; it is stored apart from authorId, and nothing here links the
     * two.
     */
    public int getTtAuid() {
        return ttAuid;
    }

    public void setTtAuid(int ttAuid) {
        this.ttAuid = ttAuid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getThumbCount() {
        return thumbCount;
    }

    public void setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardPosition() {
        return cardPosition;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    /**
     * Unlike getNewPost(ForumStatus), this ignores topics already read in the session.
     */
    public boolean getNewPost() {
        return newPost;
    }

    public void setNewPost(boolean newPost) {
        this.newPost = newPost;
    }

    public boolean isAnn() {
        return ann;
    }

    public void setAnn(boolean ann) {
        this.ann = ann;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public void setCanApprove(boolean canApprove) {
        this.canApprove = canApprove;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public boolean isCanMerge() {
        return canMerge;
    }

    public void setCanMerge(boolean canMerge) {
        this.canMerge = canMerge;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean isCanRename() {
        return canRename;
    }

    public void setCanRename(boolean canRename) {
        this.canRename = canRename;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public boolean isCanStick() {
        return canStick;
    }

    public void setCanStick(boolean canStick) {
        this.canStick = canStick;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isRedirect() {
        return redirect;
    }

    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public boolean isSticked() {
        return sticked;
    }

    public void setSticked(boolean sticked) {
        this.sticked = sticked;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public boolean isThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(boolean thumbUp) {
        this.thumbUp = thumbUp;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public boolean isLiteMode() {
        return liteMode;
    }

    public void setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
    }

    public boolean isFeedTopic() {
        return feedTopic;
    }

    public void setFeedTopic(boolean feedTopic) {
        this.feedTopic = feedTopic;
    }

    public boolean isForumFeedTopic() {
        return forumFeedTopic;
    }

    public void setForumFeedTopic(boolean forumFeedTopic) {
        this.forumFeedTopic = forumFeedTopic;
    }

    public boolean isUserFeedTopic() {
        return userFeedTopic;
    }

    public void setUserFeedTopic(boolean userFeedTopic) {
        this.userFeedTopic = userFeedTopic;
    }

    public boolean isHomeCard() {
        return homeCard;
    }

    public void setHomeCard(boolean homeCard) {
        this.homeCard = homeCard;
    }

    public boolean isHomeSubscribeTab() {
        return homeSubscribeTab;
    }

    public void setHomeSubscribeTab(boolean homeSubscribeTab) {
        this.homeSubscribeTab = homeSubscribeTab;
    }

    public boolean isHomeUnreadTab() {
        return homeUnreadTab;
    }

    public void setHomeUnreadTab(boolean homeUnreadTab) {
        this.homeUnreadTab = homeUnreadTab;
    }

    public boolean isPostSearchCard() {
        return postSearchCard;
    }

    public void setPostSearchCard(boolean postSearchCard) {
        this.postSearchCard = postSearchCard;
    }

    public boolean isProfileCard() {
        return profileCard;
    }

    public void setProfileCard(boolean profileCard) {
        this.profileCard = profileCard;
    }

    public boolean isSearchTagCard() {
        return searchTagCard;
    }

    public void setSearchTagCard(boolean searchTagCard) {
        this.searchTagCard = searchTagCard;
    }

    public boolean isSubForumCard() {
        return subForumCard;
    }

    public void setSubForumCard(boolean subForumCard) {
        this.subForumCard = subForumCard;
    }

    public boolean isSubforumEvent() {
        return subforumEvent;
    }

    public void setSubforumEvent(boolean subforumEvent) {
        this.subforumEvent = subforumEvent;
    }

    /**
     * Null until set, and null again after deserialization, because the field is transient.
     */
    public android.text.Spanned getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(android.text.Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    /**
     * Transient like the header title, so it is null after a restore until a view sets it again.
     */
    public android.text.Spanned getTextSpanned() {
        return textSpanned;
    }

    public void setTextSpanned(android.text.Spanned textSpanned) {
        this.textSpanned = textSpanned;
    }

    /**
     * Returns the stored Poll itself, null when none has been set.
     */
    public Poll getPoll() {
        return poll;
    }

    /**
     * Keeps the caller's Poll, so changes made to that object show through getPoll.
     */
    public void setPoll(Poll poll) {
        this.poll = poll;
    }

    public TopicPreviewInfoBean getPreview() {
        return preview;
    }

    public void setPreview(TopicPreviewInfoBean preview) {
        this.preview = preview;
    }

    /**
     * Returns the stored list itself, not a copy, so adding posts through it changes this topic;
     * null until set.
     */
    public ArrayList<PostData> getPostDatas() {
        return postDatas;
    }

    /**
     * Replaces the list rather than merging into it.
     */
    public void setPostDatas(ArrayList<PostData> postDatas) {
        this.postDatas = postDatas;
    }

    public ArrayList<TopicReplyInfoBean> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<TopicReplyInfoBean> replyList) {
        this.replyList = replyList;
    }

    /**
     * Transient like the other two Spanned fields, so callers must handle null after a restore.
     */
    public android.text.Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(android.text.Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }

}
