/*
 * A serializable record of one followed-forum feed entry: the forum, the user name and avatar, the
 * feed type, id and score, and an optional subforum. parseData builds it from a JSON object.
 * readObject and writeObject stream the fields in the same fixed order, with the score handled in
 * its own step. Two records are equal when they share a forum id and subforum id.
 */
package com.syledor.tapatalkpro.bean;

import app.forum.parse.ForumJsonParser;
import app.util.JsonPrefs;

import com.melvodex.base.model.MelvodexForum;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class FeedFollowForumBean implements Serializable {
    /**
     * Fixed so that streams written earlier still deserialize after the class changes.
     */
    private static final long serialVersionUID = -4797421034771775660L;
    private MelvodexForum melvodexForum;
    private int auid = 0;
    private String ttUserName = "";
    private String ttUserAvatar = "";
    private String feedType;
    private String subforumId = "";
    private String subforumName = "";
    private String feedId = "";
    private int feedScore;

    public FeedFollowForumBean() {
    }

    /**
     * Keys missing from the JSON become "" for strings and JsonPrefs.defaultInt for the two ints;
     * only a null object yields null.
     */
    public static FeedFollowForumBean parseData(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        FeedFollowForumBean feedFollowForumBean = new FeedFollowForumBean();
        // The forum is parsed from the same top-level object as the feed fields.
        MelvodexForum forum = ForumJsonParser.parseForum(jsonObject);

        JsonPrefs jsonPrefs = new JsonPrefs(jsonObject);
        feedFollowForumBean.setMelvodexForum(forum);
        feedFollowForumBean.setAuid(jsonPrefs.getInteger("au_id", JsonPrefs.defaultInt));
        feedFollowForumBean.setTtUserName(jsonPrefs.getString("tt_username", ""));
        feedFollowForumBean.setTtUserAvatar(jsonPrefs.getString("tt_avatar", ""));
        feedFollowForumBean.setFeedType(jsonPrefs.getString("feed_type", ""));
        feedFollowForumBean.setSubforumName(jsonPrefs.getString("subforum_name", ""));
        feedFollowForumBean.setSubforumId(jsonPrefs.getString("subforum_id", ""));
        feedFollowForumBean.setFeedId(jsonPrefs.getString("feed_id", ""));
        feedFollowForumBean.setFeedScore(jsonPrefs.getInteger("feed_score", JsonPrefs.defaultInt));
        return feedFollowForumBean;
    }

    /**
     * Fields must be read in exactly the order writeObject writes them. Custom deserialization
     * skips this class's field initializers, so any field not reached after an exception stays
     * null or 0, not "".
     */
    private void readObject(ObjectInputStream aInputStream)
            throws IOException, ClassNotFoundException {
        try {
            melvodexForum = (MelvodexForum) aInputStream.readObject();
            auid = aInputStream.readInt();
            ttUserName = (String) aInputStream.readObject();
            ttUserAvatar = (String) aInputStream.readObject();
            feedType = (String) aInputStream.readObject();
            subforumId = (String) aInputStream.readObject();
            subforumName = (String) aInputStream.readObject();
            feedId = (String) aInputStream.readObject();
        } catch (Exception e) {

        }
        // Read in its own block, so a stream that ends after feedId keeps the fields read so far
        // and leaves feedScore at 0.
        try {
            feedScore = aInputStream.readInt();
        } catch (Exception e) {

        }

    }

    /**
     * Writes the fields in the order readObject expects; any failure silently stops that block,
     * and feedScore is still attempted separately.
     */
    private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
        try {
            objectOutputStream.writeObject(melvodexForum);
            objectOutputStream.writeInt(auid);
            objectOutputStream.writeObject(ttUserName);
            objectOutputStream.writeObject(ttUserAvatar);
            objectOutputStream.writeObject(feedType);
            objectOutputStream.writeObject(subforumId);
            objectOutputStream.writeObject(subforumName);
            objectOutputStream.writeObject(feedId);
        } catch (Exception e) {

        }
        try {
            objectOutputStream.writeInt(feedScore);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean equals(Object object) {
        // Both forums must be non-null; if either is null the result is false, even when a bean is
        // compared with itself.
        if (object instanceof FeedFollowForumBean) {
            FeedFollowForumBean bean = (FeedFollowForumBean) object;
            MelvodexForum melvodexForum = bean.getMelvodexForum();
            if (melvodexForum != null && this.melvodexForum != null &&
                    this.melvodexForum.getId().intValue() == melvodexForum.getId().intValue()
                    && subforumId.equals(bean.getSubforumId())) {
                return true;
            }
        }
        return false;
    }

    public int getAuid() {
        return auid;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getFeedScore() {
        return feedScore;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getSubforumId() {
        return subforumId;
    }

    public String getSubforumName() {
        return subforumName;
    }

    public MelvodexForum getMelvodexForum() {
        return melvodexForum;
    }

    public String getTtUserAvatar() {
        return ttUserAvatar;
    }

    public String getTtUserName() {
        return ttUserName;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFeedScore(int feedScore) {
        this.feedScore = feedScore;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setSubforumId(String subforumId) {
        this.subforumId = subforumId;
    }

    public void setSubforumName(String subforumName) {
        this.subforumName = subforumName;
    }


    public void setMelvodexForum(MelvodexForum melvodexForum) {
        this.melvodexForum = melvodexForum;
    }

    public void setTtUserAvatar(String ttUserAvatar) {
        this.ttUserAvatar = ttUserAvatar;
    }

    public void setTtUserName(String ttUserName) {
        this.ttUserName = ttUserName;
    }
}
