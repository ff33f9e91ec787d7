/*
 * Holds a context and a forum status for tab setup, taking the forum from that status when one is
 * given. It also supplies a fixed list of default tabs, and it creates the customization tab list
 * lazily.
 */
package app.forum.cache.tab;

import android.content.Context;

import com.melvodex.base.config.RebrandingTab;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.tab.CustomizationTabBean;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class TabConfig {

    public Context context;
    public MelvodexForum forum;
    public ForumStatus forumStatus;

    public ArrayList<CustomizationTabBean> tabs;

    public TabConfig(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        // With a null status, forum stays null.
        if (forumStatus != null) {
            this.forum = forumStatus.melvodexForum;
        }
    }

    /**
     * Builds a new list of six tabs on each call, with the fourth argument running from 1 to 6 in
     * list order. Only "browse" passes true as the fifth argument.
     */
    public static ArrayList<RebrandingTab> getDefaultTabs() {
        ArrayList<RebrandingTab> rebrandingTabs = new ArrayList<>();
        rebrandingTabs.add(new RebrandingTab("blog", "Blog", "", 1, false, 1201));
        rebrandingTabs.add(new RebrandingTab("browse", "Browse", "", 2, true, 7003));
        rebrandingTabs.add(new RebrandingTab("trending", "Trending", "", 3, false, 2002));
        rebrandingTabs.add(new RebrandingTab("timeline", "Timeline", "", 4, false, 1016));
        rebrandingTabs.add(new RebrandingTab("unread", "Unread", "", 5, false, 1013));
        rebrandingTabs.add(new RebrandingTab("subscribed", "Subscribed", "", 6, false, 1019));

        return rebrandingTabs;
    }

    public ArrayList<CustomizationTabBean> getTabs() {
        // Creates the list on first use and returns that same list afterwards, so anything a
        // caller adds to it stays in the stored tabs.
        if (this.tabs == null) {
            this.tabs = new ArrayList<CustomizationTabBean>();
        }
        return tabs;
    }
}
