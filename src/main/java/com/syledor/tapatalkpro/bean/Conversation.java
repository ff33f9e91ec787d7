/*
 * Serializable holder for one forum conversation, with public fields and mostly read-only getters.
 * getConvTitle falls back to the subject when no title is set. The participant map always starts
 * empty, while convList stays null until filled. Serializing the object also serializes every
 * Participant and ConversationData it holds, so those types must be Serializable for it to pass as
 * an extra.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.forum.conversation.ConversationData;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * A forum conversation: a row of get_conversations, or a get_conversation answer with its
 * messages (convList). Passed to the conversation screens as a Serializable extra.
 */
public class Conversation implements Serializable {
    public boolean result;
    public String result_text;
    public String conv_id;
    public String conv_subject;
    public String conv_title;
    public String content;
    public String last_user_id;
    public Date last_conv_time;
    /**
     * An int; it is kept apart from last_conv_time, and nothing here keeps the two in step.
     */
    public int timestamp;
    public int totalMessageNum;
    public boolean new_post;
    public boolean selected;
    /**
     * Starts as an empty map, so a row without participants gives an empty map rather than null,
     * unless the field is reassigned.
     */
    public HashMap<String, Participant> partcipated = new HashMap<>();
    /**
     * No default; it stays null for a conversation without messages.
     */
    public ConversationData[] convList;

    public boolean isResult() {
        return result;
    }

    public String getResult_text() {
        return result_text;
    }

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getConv_subject() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    public String getConvTitle() {
        // Only null falls back: a title of "" is returned as "", while a null title with subject
        // "Trip" returns "Trip".
        return conv_title != null ? conv_title : conv_subject;
    }

    public String getContent() {
        return content;
    }

    public String getLast_user_id() {
        return last_user_id;
    }

    public Date getLast_conv_time() {
        return last_conv_time;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getTotalMessageNum() {
        return totalMessageNum;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public void setNew_post(boolean new_post) {
        this.new_post = new_post;
    }

    public boolean isSelected() {
        return selected;
    }

    public HashMap<String, Participant> getPartcipated() {
        return partcipated;
    }

    public ConversationData[] getConvList() {
        return convList;
    }
}
