/*
 * Mutable holder for a group's settings, filled through setters and read through getters. Every
 * field keeps its Java default (null or false) until set, and no value is checked or converted
 * here.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A group's settings as the vendor's get_settings answers them, for its manage screen.
 */
public class ForumSettings {
    /**
     * Logo and cover are stored as given; null until set.
     */
    private String logo;
    private String cover;
    private String name;
    private String description;
    /**
     * Defaults to false, so an unfilled holder reports that the group cannot be deleted.
     */
    private boolean canDeleteGroup;
    /**
     * Kept as a string; its color format is neither parsed nor checked here.
     */
    private String primaryColor;
    /**
     * Independent of welcomeMessage; either one can be set without the other.
     */
    private boolean enableWelcomeMessage;
    private String welcomeMessage;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCanDeleteGroup() {
        return canDeleteGroup;
    }

    public void setCanDeleteGroup(boolean canDeleteGroup) {
        this.canDeleteGroup = canDeleteGroup;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public boolean isEnableWelcomeMessage() {
        return enableWelcomeMessage;
    }

    public void setEnableWelcomeMessage(boolean enableWelcomeMessage) {
        this.enableWelcomeMessage = enableWelcomeMessage;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }
}
