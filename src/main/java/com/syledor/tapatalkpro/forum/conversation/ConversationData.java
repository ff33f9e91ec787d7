package com.syledor.tapatalkpro.forum.conversation;

import app.post.data.PostContent;

import com.syledor.tapatalkpro.bean.Participant;

import java.io.Serializable;

/**
 * One message of a conversation (an entry of get_conversation's "list"), with its author; its
 * content is rendered like a post's.
 */
public class ConversationData extends PostContent implements Serializable {
    public String conv_id;
    public String msg_id;
    public String msg_content;
    public int timestamp;
    public Participant participant;

    public String getConv_id() {
        return conv_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }
}
