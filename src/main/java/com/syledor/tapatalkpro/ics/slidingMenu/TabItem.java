package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;

import com.melvodex.base.config.RebrandingTab;
import com.socialknowledge.earlyretirement.R;

/**
 * An entry of the home's drawer: its menu id (RebrandingTab's ids), the name and value of the
 * forum's tab it stands for, the text it shows and its icons. A tab of the forum's settings gives
 * its own display name; the fixed entries (home, login, sign up, people, settings, logout) have
 * their own.
 */
public class TabItem {
    private int menuId;
    /**
     * Empty rather than null, so callers can read these without a null check when no forum tab is
     * given.
     */
    private String name = "";
    private String value = "";
    private String displayName = "";

    public static TabItem getTabItem(Context context, int menuId) {
        return getTabItem(context, menuId, null);
    }

    public static TabItem getTabItem(Context context, int menuId, RebrandingTab tab) {
        TabItem item = new TabItem();
        item.menuId = menuId;
        int nameRes = 0;
        // Menu ids not listed here get no fixed name, and displayName stays empty unless a tab
        // supplies one.
        switch (menuId) {
            case 2002:
                nameRes = R.string.tab_menu_home;
                break;
            case 1027:
                nameRes = R.string.tab_menu_login;
                break;
            case 1026:
                nameRes = R.string.tab_menu_sign_up;
                break;
            case 1028:
                nameRes = R.string.tab_menu_people;
                break;
            case 1029:
                nameRes = R.string.tab_menu_settings;
                break;
            case 1032:
                nameRes = R.string.tab_menu_logout;
                break;
        }
        if (nameRes != 0) {
            item.displayName = context.getString(nameRes);
        }
        if (tab != null) {
            item.name = tab.getName();
            item.value = tab.getValue();
            // The tab's display name wins unless it is empty. A null display name fails here.
            if (!tab.getDisplayName().isEmpty()) {
                item.displayName = tab.getDisplayName();
            }
        }
        return item;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Every entry shares the same two icons.
     */
    public int getIconRes() {
        return R.drawable.tab_menu_icon;
    }

    public int getIconSelected() {
        return R.drawable.tab_menu_icon_selected;
    }
}
