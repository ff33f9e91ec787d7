/*
 * Keeps one poll option's display text, vote tally and pick flag as plain mutable fields. Each
 * getter and setter passes its value straight through with no check, so a null text or a negative
 * count is stored as given.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;

/**
 * One option of a poll, with its votes and whether this user picks it.
 */
public class VoteOption implements Serializable {

    /**
     * Fixed stream version id, so serialized options can be read back while the class stays
     * compatible.
     */
    private static final long serialVersionUID = 6028417353826011947L;

    private String text;
    private int voteCount;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
