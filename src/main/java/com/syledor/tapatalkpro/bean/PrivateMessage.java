/*
 * Holds one private message and builds it from three sources. createPMBean reads a get_box or
 * get_message map. convertMessageToPM reads a cached inbox Message row. createMessageList works
 * the other way, turning a whole get_box answer into cache rows by passing each row through
 * createPMBean. Recipients are kept as two lists, names and user ids, filled in pairs:
 * getOutBoxMsgToUserBeans walks them by index, and getInBoxMsgToUserBeans filters that result to
 * drop the current user. Display helpers format the send date and choose the display name over the
 * username.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import app.post.data.PostContent;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One private message of a box (get_box row or get_message answer), passed between the PM screens
 * as a Serializable extra; its content is rendered like a post's.
 */
public class PrivateMessage extends PostContent implements Serializable {
    public String msgid;
    public String boxId;
    public int msgState;
    public Date sentDate;
    public int timeStamp;
    public String msgFrom;
    public String msgFromId;
    public String msgFromDisplay;
    /**
     * Matched by index with msgToUserid: createPMBean adds one name and one id per recipient, so
     * both lists stay the same length.
     */
    public ArrayList<String> msgTo = new ArrayList<>();
    public ArrayList<Object> msgToUserid = new ArrayList<>();
    public String msgSubject;
    public String shortContent;
    public String textBody;
    public String iconUrl;
    public boolean inbox;
    public boolean online;
    public boolean selected;

    /**
     * Builds a message from a get_box row or a get_message answer (text as byte[], msg_to as a
     * list of maps with user_id and username).
     */
    public static PrivateMessage createPMBean(HashMap map, Context context, String boxId, boolean inbox) {
        // MapPrefs supplies defaults for missing keys, so a missing subject becomes "" while the
        // other missing text fields stay null.
        MapPrefs prefs = new MapPrefs(map);
        PrivateMessage pm = new PrivateMessage();
        pm.boxId = boxId;
        pm.inbox = inbox;
        pm.msgid = prefs.getString("msg_id", null);
        pm.msgState = prefs.getInteger("msg_state", 0);
        pm.msgFrom = prefs.getString("msg_from", null);
        pm.msgFromId = prefs.getString("msg_from_id", null);
        pm.msgFromDisplay = prefs.getString("msg_from_display_name", null);
        pm.msgSubject = prefs.getString("msg_subject", "");
        pm.shortContent = prefs.getString("short_content", null);
        pm.textBody = prefs.getString("text_body", null);
        pm.iconUrl = prefs.getString("icon_url", null);
        pm.online = prefs.getBoolean("is_online");
        // Only a real Date is used; the epoch seconds are derived from it, so 90,500 ms becomes a
        // timeStamp of 90.
        Object date = map.get("sent_date");
        if (date instanceof Date) {
            pm.sentDate = (Date) date;
            pm.timeStamp = (int) (pm.sentDate.getTime() / 1000);
        }
        // An explicit "timestamp" key wins over the value derived from sent_date, which is kept
        // only as the default.
        pm.timeStamp = prefs.getInteger("timestamp", pm.timeStamp);
        Object to = map.get("msg_to");
        // msg_to is read only as an Object[] of maps. A recipient missing username gets "" and one
        // missing user_id gets "0", so both lists still grow together.
        if (to instanceof Object[]) {
            for (Object item : (Object[]) to) {
                MapPrefs user = new MapPrefs((HashMap) item);
                pm.msgTo.add(user.getString("username", ""));
                pm.msgToUserid.add(user.getString("user_id", "0"));
            }
        }
        return pm;
    }

    /** A message of the local inbox cache. */
    public static PrivateMessage convertMessageToPM(Context context, Message message) {
        PrivateMessage pm = new PrivateMessage();
        pm.inbox = true;
        pm.msgid = message.getMsg_id();
        // A cached row with no state reads as state 0.
        pm.msgState = message.getPm_state() == null ? 0 : message.getPm_state();
        pm.msgSubject = message.getTitle();
        pm.shortContent = message.getShortContent();
        pm.textBody = message.getContent();
        pm.msgFrom = message.getPm_from_user_name();
        pm.msgFromId = message.getPm_from_uid();
        pm.msgFromDisplay = message.getPm_from_display_name();
        pm.iconUrl = message.getPm_sender_avatar();
        // The cache keeps seconds; sentDate is built from milliseconds, so a stored 90 becomes a
        // Date at 90,000 ms.
        if (message.getTimeStamp() != null) {
            pm.timeStamp = message.getTimeStamp().intValue();
            pm.sentDate = new Date(message.getTimeStamp() * 1000);
        }
        return pm;
    }

    public String getMsgId() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getBoxId() {
        return boxId;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public String getSentDateString(Context context) {
        // No date gives "" rather than null; otherwise the result is the locale's date format, a
        // space, then the locale's time format.
        if (sentDate == null) return "";
        return android.text.format.DateFormat.getDateFormat(context).format(sentDate) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(sentDate);
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public String getMsgFromId() {
        return msgFromId;
    }

    public int getMsgFromUserId() {
        try {
            // A null or non-numeric id makes parseInt throw NumberFormatException, which yields 0.
            return Integer.parseInt(msgFromId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMsgFromDisplay() {
        return msgFromDisplay;
    }

    public String getMsgFromUsernameOrDisplay() {
        // Uses the display name unless it is null or empty, then falls back to the username.
        return StringUtils.isEmpty(msgFromDisplay) ? msgFrom : msgFromDisplay;
    }

    public ArrayList<String> getMsgTo() {
        return msgTo;
    }

    public ArrayList<Object> getMsgToUserid() {
        return msgToUserid;
    }

    public String getMsgToString() {
        // Null when there are no recipients; otherwise the names joined with ", ", for example
        // "ann, bob".
        return msgTo.isEmpty() ? null : String.join(", ", msgTo);
    }

    /** The recipients of a received message other than the current user, for reply all. */
    public ArrayList<UserBean> getInBoxMsgToUserBeans(String forumUsername, ForumStatus forumStatus) {
        ArrayList<UserBean> users = getOutBoxMsgToUserBeans(forumStatus);
        // Matches by exact, case-sensitive username; users with a null name are kept.
        users.removeIf(user -> user.getForumUsername() != null && user.getForumUsername().equals(forumUsername));
        return users;
    }

    /** Every recipient of the message. */
    public ArrayList<UserBean> getOutBoxMsgToUserBeans(ForumStatus forumStatus) {
        ArrayList<UserBean> users = new ArrayList<>();
        for (int i = 0; i < msgTo.size(); i++) {
            UserBean user = new UserBean();
            user.setFid(forumStatus.getId());
            user.setForumUsername(msgTo.get(i));
            try {
                // A non-numeric id, or an id list shorter than the name list
                // (IndexOutOfBoundsException), is caught and leaves the user's fuid unset instead
                // of failing the whole list.
                user.setFuid(Integer.parseInt(String.valueOf(msgToUserid.get(i))));
            } catch (RuntimeException ignored) {
            }
            users.add(user);
        }
        return users;
    }

    public String getMsgSubject() {
        return msgSubject;
    }

    public void setMsgSubject(String msgSubject) {
        this.msgSubject = msgSubject;
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getTextBody() {
        return textBody;
    }

    public void setTextBody(String textBody) {
        this.textBody = textBody;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isInbox() {
        return inbox;
    }

    public void setInbox(boolean inbox) {
        this.inbox = inbox;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    /** A get_box answer as rows of the local message cache (type 1) for the forum's user. */
    public static ArrayList<Message> createMessageList(com.melvodex.base.network.engine.EngineResponse response,
            com.melvodex.base.model.MelvodexForum forum, com.syledor.tapatalkpro.forum.pm.MessageTask.BoxType boxType, String boxId) {
        ArrayList<Message> messages = new ArrayList<>();
        // A response that is not a map, or has no "list", gives an empty list instead of an error.
        if (!(response.getResponse() instanceof HashMap)) return messages;
        Object[] list = (Object[]) ((HashMap) response.getResponse()).get("list");
        if (list == null) return messages;
        for (Object item : list) {
            // The inbox flag comes only from the box type; every other box is treated as not
            // inbox.
            PrivateMessage pm = createPMBean((HashMap) item, null, boxId, boxType == com.syledor.tapatalkpro.forum.pm.MessageTask.BoxType.Inbox);
            Message message = new Message();
            // Each row is keyed to the signed-in app account, the forum and the forum user, so
            // rows of different accounts do not mix.
            message.setTid(String.valueOf(app.status.UserSession.getInstance().getMelvodexId()));
            message.setFid(String.valueOf(forum.getId()));
            message.setFuid(forum.getUserId());
            message.setMsg_id(pm.msgid);
            message.setMsg_type(1);
            // Only state 1 is stored as 1; any other state, such as 2, is stored as 0.
            message.setPm_state(pm.msgState == 1 ? 1 : 0);
            message.setTitle(pm.msgSubject);
            message.setShortContent(pm.shortContent);
            message.setTimeStamp((long) pm.timeStamp);
            message.setForum_name(forum.getName());
            message.setPm_from_uid(pm.msgFromId);
            message.setPm_from_user_name(pm.msgFrom);
            message.setPm_from_display_name(pm.msgFromDisplay);
            message.setPm_sender_avatar(pm.iconUrl);
            messages.add(message);
        }
        return messages;
    }
}
