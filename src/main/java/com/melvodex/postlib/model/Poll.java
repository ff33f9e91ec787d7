/*
 * Holds a thread's poll as plain serializable state: every field is written and read through its
 * own accessor, with no checks and no derived values, so nothing ties the size of the vote list to
 * maxOptions or the voting flags to each other.
 */
package com.melvodex.postlib.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A thread's poll: its question, how long it runs (seconds from the thread's start, 0 for ever),
 * how many options one may choose, the options and the options this user voted for.
 */
public class Poll implements Serializable {

    /**
     * Fixes the serialized form; changing it makes Java serialization reject polls written with
     * the old value.
     */
    private static final long serialVersionUID = -4711036291857302148L;

    private String title;
    private long length;
    private int maxOptions;
    private boolean canVoting;
    private boolean canRevoting;
    /**
     * Both lists are null until set, and the getters hand back the stored lists themselves, so a
     * caller's edits change this poll.
     */
    private ArrayList<String> myVotesList;
    private ArrayList<VoteOption> optionList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getMaxOptions() {
        return maxOptions;
    }

    public void setMaxOptions(int maxOptions) {
        this.maxOptions = maxOptions;
    }

    public boolean isCanVoting() {
        return canVoting;
    }

    public void setCanVoting(boolean canVoting) {
        this.canVoting = canVoting;
    }

    public boolean isCanRevoting() {
        return canRevoting;
    }

    public void setCanRevoting(boolean canRevoting) {
        this.canRevoting = canRevoting;
    }

    public ArrayList<String> getMyVotesList() {
        return myVotesList;
    }

    public void setMyVotesList(ArrayList<String> myVotesList) {
        this.myVotesList = myVotesList;
    }

    public ArrayList<VoteOption> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<VoteOption> optionList) {
        this.optionList = optionList;
    }

}
