/*
 * Serializable holder for one blog post or blog category, filled through its setters and read
 * through its getters. openBlog builds an Intent for BlogActivity carrying the blog id, the forum
 * id parsed to an int and the need_get_config flag. The three-argument overload first overwrites
 * melvodexForumId from the forum it is given and then delegates, so the call changes the item for
 * every later reader. headerTitle is transient, so it comes back null after the item has been
 * serialized and restored.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.TopicPreviewInfoBean;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;

import java.io.Serializable;

/**
 * One blog post of a forum, or one blog category (isCatagory), as the blog lists, the feed and the
 * notifications show it.
 */
public class BlogListItem implements Serializable {
    /**
     * Sent as the "blogId" extra by openBlog.
     */
    private String blogId;
    private String blogTitle;
    private String avatar;
    /**
     * Kept as a string but must hold a decimal integer when openBlog runs, because it is parsed
     * there; the three-argument openBlog may replace it.
     */
    private String melvodexForumId;
    private String melvodexForumName;
    private String forumName;
    private String forumLogo;
    private String feedType;
    private String userId;
    private String userName;
    /**
     * The only user id kept as an int; userId is a string.
     */
    private int auid;
    private String ttUserName;
    private String ttUserAvatar;
    private String timeStamp;
    private String content;
    private String contentPreview;
    private String previewImage;
    /**
     * Non-transient, so Java serialization of the item throws NotSerializableException if this
     * holds a value whose type is not Serializable.
     */
    private TopicPreviewInfoBean previewInfoBean;
    private String keyword;
    private String tag;
    private String tagDisplay;
    private String sharedLink;
    private String cmsUrl;
    /**
     * Counters default to 0 until set; nothing here keeps them from going negative.
     */
    private int likeNumber;
    private int commentNumber;
    private int cardType;
    private String categoryId;
    private String categoryName;
    /**
     * The category count is stored as a string and is not parsed or checked here.
     */
    private String categoryCount;
    private String categoryParent;
    /**
     * True when the item stands for a blog category rather than a post; the category fields are
     * the ones that matter in that case.
     */
    private boolean isCatagory;
    /**
     * Serialized together with the item, so the same Serializable rule applies to MelvodexForum as
     * to the preview bean.
     */
    private MelvodexForum melvodexForum;
    /**
     * Separate flags, stored independently; nothing here stops more than one of them being true.
     */
    private boolean feedTopic;
    private boolean forumFeedTopic;
    private boolean userFeedTopic;
    private boolean homeCard;
    /** The coloured card header, built once by the feed and kept only in memory. */
    private transient Spanned headerTitle;

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMelvodexForumId() {
        return melvodexForumId;
    }

    public void setMelvodexForumId(String melvodexForumId) {
        this.melvodexForumId = melvodexForumId;
    }

    public String getMelvodexForumName() {
        return melvodexForumName;
    }

    public void setMelvodexForumName(String melvodexForumName) {
        this.melvodexForumName = melvodexForumName;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAuid() {
        return auid;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentPreview() {
        return contentPreview;
    }

    public void setContentPreview(String contentPreview) {
        this.contentPreview = contentPreview;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public TopicPreviewInfoBean getPreviewInfoBean() {
        return previewInfoBean;
    }

    public void setPreviewInfoBean(TopicPreviewInfoBean previewInfoBean) {
        this.previewInfoBean = previewInfoBean;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public String getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategoryParent() {
        return categoryParent;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public boolean isCatagory() {
        return isCatagory;
    }

    public void setIsCatagory(boolean isCatagory) {
        this.isCatagory = isCatagory;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public void setMelvodexForum(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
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

    /**
     * Null until setHeaderTitle is called, and null again for any copy that went through
     * serialization, since the field is transient.
     */
    public Spanned getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(Spanned headerTitle) {
        this.headerTitle = headerTitle;
    }

    /** Opens the blog in the forum of melvodexForumId. */
    public void openBlog(Activity activity, boolean needGetConfig) {
        // The Intent targets BlogActivity directly, so the caller's activity stays on the back
        // stack beneath it.
        Intent intent = new Intent(activity, BlogActivity.class);
        intent.putExtra("need_get_config", needGetConfig);
        intent.putExtra("blogId", blogId);
        // Integer.parseInt throws NumberFormatException when the id is null, empty or not a
        // decimal integer; "1234" becomes 1234.
        intent.putExtra("melvodex_forum_id", Integer.parseInt(melvodexForumId));
        activity.startActivity(intent);
    }

    /** Opens the blog in the given forum, the one this item belongs to. */
    public void openBlog(Activity activity, MelvodexForum forum, boolean needGetConfig) {
        // A null forum leaves the stored id as it is; otherwise the id is replaced, for example
        // forum id 57 becomes "57", which the other overload parses back to 57.
        if (forum != null) {
            melvodexForumId = String.valueOf(forum.getId());
        }
        openBlog(activity, needGetConfig);
    }
}
