/*
 * A mutable holder for the parts of an incoming link and how it should be opened: ids for forum,
 * subforum, topic, post, message and user, paging values, and several flags. Only the incoming URL
 * is set by the constructor. Every other field keeps its Java default until callers fill it in.
 */
package app.model;

public class LinkOpenModeBean {
    /**
     * Zero until a caller assigns a mode.
     */
    public int openMode= 0;
    public String extraUrl;
    public String forumId;
    public String comingUrl;

    public String openLinkUrl;
    public String siteUrl;
    public String subforumId;
    public String topicId;
    public String postId;
    public String pmId;
    public String cid;
    public String blogid;
    public String forumUserId;
    public String appUserId;
    public int page;
    public String channel;
    /**
     * These, like page, default to 0.
     */
    public int perPage, backTo;
    public boolean isExternal;
    public String extraParam;
    public boolean isAppScheme, isInApp;

    public String userName;

    /**
     * All strings except comingUrl start as null, and all flags start as false.
     */
    public LinkOpenModeBean(String comingUrl){
        this.comingUrl = comingUrl;
    }

    /**
     * Labels here do not always match the field names; shareType and location always print null,
     * and isMelvodexScheme always prints false.
     */
    @Override
    public String toString() {
        return "LinkOpenModeBean{" +
                "channel='" + channel + '\'' +
                ", mOpenMode=" + openMode +
                ", melvodexForumId='" + forumId + '\'' +
                ", comingUrl='" + comingUrl + '\'' +
                ", openLinkUrl='" + openLinkUrl + '\'' +
                ", siteUrl='" + siteUrl + '\'' +
                ", subforumId='" + subforumId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", postId='" + postId + '\'' +
                ", pmId='" + pmId + '\'' +
                ", cid='" + cid + '\'' +
                ", blogid='" + blogid + '\'' +
                ", forumUserId='" + forumUserId + '\'' +
                ", taptalkUserId='" + appUserId + '\'' +
                ", shareType='" + null + '\'' +
                ", location='" + null + '\'' +
                ", page='" + page + '\'' +
                ", perPage='" + perPage + '\'' +
                ", backTo='" + backTo + '\'' +
                ", isMelvodexScheme=" + false +
                '}';
    }

    /** Whether the redirect API's url is opened instead of the link's own. */
    public boolean useRedirectUrl;
}
