package com.syledor.tapatalkpro.ics.slidingMenu;

import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

/**
 * The forum's home, opened by ByoHelper with the forum's id once the licence check passes.
 */
public class SlidingMenuActivity extends BaseForumActivity {
    /** The menu entry and the widget state the home shows, read by the screens it hosts. */
    public static int menuPosition;
    public static int widgetState;

    /** The signed-in account's info, fetched ahead of the forum's login. */
    public PrefetchAccountInfo prefetchAccountInfo;

    /** A lite-mode forum has no subforum screen: opening a subforum leaves the home where it is. */
    public void handleLiteMode() {
    }
}
