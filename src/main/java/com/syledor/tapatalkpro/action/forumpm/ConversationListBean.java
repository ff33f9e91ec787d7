package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.io.Serializable;
import java.util.ArrayList;

/** A get_conversations answer: the user's conversations of one page; kept in the list's cache. */
public class ConversationListBean implements Serializable {
    /**
     * The server's counts for the whole list, kept apart from the page's own conversations in
     * list.
     */
    public int conversationCount;
    public int unreadCount;
    /**
     * Starts empty, so a page with no conversations reads as an empty list rather than null.
     */
    public ArrayList<Conversation> list = new ArrayList<>();

    public ArrayList<Conversation> getList() {
        return list;
    }
}
