/*
 * Parses one JSONObject of feed switches into an immutable bean through a JsonPrefs wrapper; the
 * static factory is the only way to fill it. It returns null for a null object or for a forum id
 * that is missing or 0, and any switch not present reads as true. The bean has only getters, so a
 * change needs a fresh parse.
 */
package com.syledor.tapatalkpro.bean;

import org.json.JSONObject;

import app.util.JsonPrefs;

/**
 * One forum's feed switches, or one subforum's, as the account sync returns them
 * ("account_switches" and "account_subforums_switches"). A switch that is not given is on.
 */
public class FeedSettingSwitchBean {
    private int forumId;
    private String subForumid;
    private boolean feed;
    private boolean blogSwitch;
    private boolean trendingSwitch;
    private boolean newDiscussionSwitch;
    private boolean subforumNewDiscussionSwitch;
    private boolean replySwitch;

    /** Null when the entry is missing or names no forum. */
    public static FeedSettingSwitchBean getFeedSwitchs(JSONObject json) {
        // Checked before wrapping, so a null entry never reaches JsonPrefs.
        if (json == null) {
            return null;
        }
        JsonPrefs prefs = new JsonPrefs(json);
        FeedSettingSwitchBean bean = new FeedSettingSwitchBean();
        bean.forumId = prefs.getInteger("fid", 0);
        // A missing "fid" reads as 0 and is rejected in the same way as an explicit 0, so forum id
        // 0 can never be stored.
        if (bean.forumId == 0) {
            return null;
        }
        // A missing "sfid" gives "", not null.
        bean.subForumid = prefs.getString("sfid", "");
        // Each switch defaults to true; for example {"fid":12,"reply":false} gives forum 12 with
        // replySwitch false and the other five switches true.
        bean.feed = prefs.getBooleanOrDefault("feed", Boolean.TRUE);
        bean.blogSwitch = prefs.getBooleanOrDefault("blog", Boolean.TRUE);
        bean.trendingSwitch = prefs.getBooleanOrDefault("trending", Boolean.TRUE);
        bean.newDiscussionSwitch = prefs.getBooleanOrDefault("new_discussion", Boolean.TRUE);
        bean.subforumNewDiscussionSwitch = prefs.getBooleanOrDefault("subforum_new_discussion", Boolean.TRUE);
        bean.replySwitch = prefs.getBooleanOrDefault("reply", Boolean.TRUE);
        return bean;
    }

    public int getForumId() {
        return forumId;
    }

    public String getSubForumid() {
        return subForumid;
    }

    public boolean isFeed() {
        return feed;
    }

    public boolean isBlogSwitch() {
        return blogSwitch;
    }

    public boolean isTrendingSwitch() {
        return trendingSwitch;
    }

    public boolean isNewDiscussionSwitch() {
        return newDiscussionSwitch;
    }

    public boolean isSubforumNewDiscussionSwitch() {
        return subforumNewDiscussionSwitch;
    }

    public boolean isReplySwitch() {
        return replySwitch;
    }
}
