/*
 * Holds one conversation message and its author as a Participant. It extends PostContent, so the
 * renderer's state (the parsed BBCode blocks, the built content layout and the link cards) lives
 * in inherited fields, reached through the getters here. The class is Serializable for passing
 * between screens, but the attachment layout is transient.
 */
package com.syledor.tapatalkpro.forum.conversation;

import android.widget.LinearLayout;

import app.post.data.PostContent;
import app.post.model.LinkItem;

import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.BBcodeUtil;
import com.syledor.tapatalkpro.bean.Participant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
    public Date post_time;
    public boolean is_online;
    /**
     * "normal" unless it is set elsewhere.
     */
    public String userIdentity = "normal";
    /**
     * Starts empty, so callers can iterate it without a null check.
     */
    public ArrayList<Attachment> bottomAttachments = new ArrayList<>();
    /**
     * Transient, so after the object is serialized and read back this field is null and the
     * attachment views have to be built again.
     */
    public transient LinearLayout attachLay;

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

    public Date getPost_time() {
        return post_time;
    }

    public boolean isIs_online() {
        return is_online;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    /** The message's content parsed into BBCode blocks. */
    public List<BBcodeUtil.BBElement> getPosts() {
        return bbElements;
    }

    public ArrayList<Attachment> getBottomAttachments() {
        return bottomAttachments;
    }

    /** The views built from the message's content, kept so that a rebind moves them. */
    public LinearLayout getPostContent() {
        return postContentLayout;
    }

    /**
     * Stores into the inherited postContentLayout that getPostContent reads.
     */
    public void setPostContent(LinearLayout postContent) {
        this.postContentLayout = postContent;
    }

    public LinearLayout getAttach() {
        return attachLay;
    }

    public void setAttachLay(LinearLayout attachLay) {
        this.attachLay = attachLay;
    }

    /**
     * The inherited list of link cards built from the content.
     */
    public ArrayList<LinkItem> getUniversalCardViews() {
        return universalCards;
    }
}
