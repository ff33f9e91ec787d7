/*
 * Holds one member of a conversation: the user's id, name, avatar url and whether they are online,
 * read and set through plain getters and setters.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/** One member of a forum conversation (an entry of its "participants" map). */
public class Participant implements Serializable {
    public String userId;
    public String userName;
    public String icon_url;
    /**
     * False until it is set, since nothing here reads it from a map.
     */
    public boolean online;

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

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
