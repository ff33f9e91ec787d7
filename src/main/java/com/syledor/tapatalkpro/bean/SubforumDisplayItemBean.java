/*
 * Holds one topic or blog that a grouped notification lists, together with its author's id, name
 * and avatar. All fields are private with plain getters and setters, and each stays null until
 * set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** One topic or blog that a grouped notification lists, with the author who posted it. */
public class SubforumDisplayItemBean implements Serializable {
    private String topicId;
    private String topicTitle;
    private String authorId;
    private String authorName;
    private String authorAvatar;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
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

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }
}
