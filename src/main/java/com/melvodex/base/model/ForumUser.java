/*
 * Holds one forum member's profile as plain fields with getters and setters. It is Serializable,
 * so these fields can be written out and read back with Java serialization. Custom profile fields
 * gather in a list of name/value maps through AddCustomField, while editFields is a public field
 * that starts null.
 */
package com.melvodex.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A member of a forum as the forum's get_user_info gives it: name, avatar, activity, the moderator's
 * rights on the member, and the profile's fields as name/value maps.
 */
public class ForumUser implements Serializable {

    /**
     * Keep this value when fields change, or copies serialized earlier no longer read back.
     */
    private static final long serialVersionUID = 7270468193640235541L;

    /**
     * The id is kept as text, as the forum gives it, and not as a number.
     */
    private String id;
    private String name;
    private String displayName;
    private String iconUrl;
    private String currentActivity;
    private String displayText;
    private String userIdentity;
    private int postCount;
    /**
     * The four flags below start false until a setter changes them.
     */
    private boolean online;
    private boolean ban;
    private boolean canBan;
    private boolean ignoreUser;
    private boolean isFollowing;
    /**
     * Both dates are stored and returned as the same Date instance, so changing a Date through the
     * getter or after the setter changes this user's date as well.
     */
    private java.util.Date regTime;
    private java.util.Date lastActivity;
    /**
     * Starts empty and is never replaced, so callers can iterate it without a null check.
     */
    private ArrayList<HashMap<String, String>> customField = new ArrayList<>();
    /** The profile fields the member may edit. */
    public ArrayList<CustomRegisterField> editFields;

    /**
     * Returns the list itself, not a copy; changes made through it change this user.
     */
    public ArrayList<HashMap<String, String>> getCustomField() {
        return customField;
    }

    /**
     * Each call appends the map as given, so adding the same field twice keeps both entries, in
     * call order.
     */
    public void AddCustomField(HashMap<String, String> field) {
        customField.add(field);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public void setCanBan(boolean canBan) {
        this.canBan = canBan;
    }

    public boolean isIgnoreUser() {
        return ignoreUser;
    }

    public void setIgnoreUser(boolean ignoreUser) {
        this.ignoreUser = ignoreUser;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public java.util.Date getRegTime() {
        return regTime;
    }

    public void setRegTime(java.util.Date regTime) {
        this.regTime = regTime;
    }

    public java.util.Date getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(java.util.Date lastActivity) {
        this.lastActivity = lastActivity;
    }

}
