package com.syledor.tapatalkpro.ui;

import java.util.ArrayList;

/**
 * A titled section of a grouped list and its rows.
 */
public class GroupBean {
    private final String title;
    private final ArrayList<Object> childrenList = new ArrayList<>();

    public GroupBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Object> getChildrenList() {
        // This is the live list, not a copy: callers add rows to the group through it.
        return childrenList;
    }
}
