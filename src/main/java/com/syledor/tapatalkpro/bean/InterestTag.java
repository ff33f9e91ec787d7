package com.syledor.tapatalkpro.bean;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An interest tag by its name. Two tags are equal when their names match, ignoring case; whether the
 * feed shows it is kept under "feedsettings_tags|" plus the name in the default preferences.
 */
public class InterestTag implements Serializable {

    public String tag;
    public String tagDisplay;
    public String imgUrl;
    /**
     * True by default, matching the preference default of true in getTag(Context, String).
     */
    public boolean showInFeed = true;

    public static InterestTag getTag(String name) {
        InterestTag interestTag = new InterestTag();
        interestTag.tag = name;
        interestTag.tagDisplay = name;
        return interestTag;
    }

    public static InterestTag getTag(Context context, String name) {
        InterestTag interestTag = getTag(name);
        interestTag.showInFeed = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("feedsettings_tags|" + name, true);
        return interestTag;
    }

    /** A tag object of a blog's "tag" list; null without a name. */
    public static InterestTag getTag(JSONObject json) {
        // A null object, a missing "name" or an empty one all give an empty name, and so null.
        String name = json == null ? "" : json.optString("name");
        return name.isEmpty() ? null : getTag(name);
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isShowInFeed() {
        return showInFeed;
    }

    public void setIsShowInFeed(boolean showInFeed) {
        this.showInFeed = showInFeed;
    }

    @Override
    public boolean equals(Object o) {
        // A tag whose name is null equals no tag, itself included.
        return o instanceof InterestTag && tag != null && tag.equalsIgnoreCase(((InterestTag) o).tag);
    }

    @Override
    public int hashCode() {
        // Lower-cases the name so that names equal by equalsIgnoreCase get the same hash.
        return tag == null ? 0 : tag.toLowerCase().hashCode();
    }
}
