/*
 * Keeps a notification author's id, name and avatar url. initUserInfo takes name first and then
 * id, not in the field order, so swapped arguments store the name as the id.
 */
package com.melvodex.base.model;

import java.io.Serializable;

/**
 * The author that a notification names: id, name and avatar.
 */
public class UserInfo implements Serializable {

    /**
     * Keep this value so earlier serialized copies still read.
     */
    private static final long serialVersionUID = -3904861823054177216L;

    private String userid;
    private String username;
    private String userAvatarUrl;

    public void initUserInfo(String username, String userid, String userAvatarUrl) {
        this.username = username;
        this.userid = userid;
        this.userAvatarUrl = userAvatarUrl;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }
}
