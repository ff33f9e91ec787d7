/*
 * Carries one push table row as plain fields with getters and setters, and no checks between them.
 * count and pushContents are set separately, so nothing keeps count equal to the list's size.
 */
package com.melvodex.base.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the push table: one kind of push of one forum (and post), how many came, and their
 * contents.
 */
public class PushDataBean implements Serializable {

    /**
     * Keep this value so copies serialized earlier still read back.
     */
    private static final long serialVersionUID = 1598264830418620947L;

    private int id;
    private String type;
    private String fid;
    private String pid;
    private int count;
    /**
     * A raw list that stays null until setPushContents; its elements are untyped, so readers must
     * cast them, and the getter returns the same list that was set.
     */
    private ArrayList pushContents;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList getPushContents() {
        return pushContents;
    }

    public void setPushContents(ArrayList pushContents) {
        this.pushContents = pushContents;
    }
}
