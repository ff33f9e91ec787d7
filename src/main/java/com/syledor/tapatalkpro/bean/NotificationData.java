package com.syledor.tapatalkpro.bean;

/** One notification of the feed. */
public class NotificationData {
    private String forumId;

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }
}
