/*
 * Mutable holder for the forum initiate values, filled through setters and read through getters.
 * Until each setter runs its field keeps the Java default: 0, false or null. Nothing here checks
 * any value or ties one field to another.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What the forum's initiate answer says of the forum and the user: unread notifications, invites, r-links, the welcome message, ownership and adult content.
 */
public class ForumInitiateData {
    /**
     * Defaults to 0, so a holder that was never filled reads as no unread notifications.
     */
    private int unreadNotificationCount;
    private boolean ttInvite;
    private boolean rLinkEnabled;
    private String welcomeMessage;
    /**
     * Stored apart from welcomeMessage: the text may be set while the flag is false and the
     * reverse, so readers need to check both.
     */
    private boolean enableWelcomeMessage;
    private boolean owner;
    /**
     * Defaults to false until setAdultForum(true) is called.
     */
    private boolean adultForum;

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public void setUnreadNotificationCount(int unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }

    public boolean isTtInvite() {
        return ttInvite;
    }

    public void setTtInvite(boolean ttInvite) {
        this.ttInvite = ttInvite;
    }

    public boolean isRLinkEnabled() {
        return rLinkEnabled;
    }

    public void setRLinkEnabled(boolean rLinkEnabled) {
        this.rLinkEnabled = rLinkEnabled;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public boolean isEnableWelcomeMessage() {
        return enableWelcomeMessage;
    }

    public void setEnableWelcomeMessage(boolean enableWelcomeMessage) {
        this.enableWelcomeMessage = enableWelcomeMessage;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isAdultForum() {
        return adultForum;
    }

    public void setAdultForum(boolean adultForum) {
        this.adultForum = adultForum;
    }
}
