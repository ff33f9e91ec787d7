/*
 * Holds a short summary of a reply to a topic: who replied and their avatar, the post id, a
 * content excerpt, follow state and reply time. Each author has two name and icon pairs, and the
 * display getters choose between them either by auId or by whether a value is empty. Custom
 * readObject and writeObject methods fix the serialized field order.
 */
package com.melvodex.postlib.model;

import app.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;

public class TopicReplyInfoBean implements Serializable {
	private static final long serialVersionUID = 8822607517838133275L;
	private int auId = 0;
	private String userId = "";
	private String userName = "";
	private String userIconUrl = "";
	private String postId = "";
	private String shortContent = "";
	private boolean userCanFollow = true;
	private boolean userFollowed = false;
	private String ttUsername = "";
	private String ttUserIconUrl = "" ;
	private int replyTime = 0;
	
	/**
	 * Must read in writeObject's order. Field initializers do not run on deserialization, so every
	 * field, including any null that was written, comes from the stream.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
	     auId = in.readInt();
	     userId = (String)in.readObject();
	     userName = (String)in.readObject();
	     userIconUrl = (String)in.readObject();
	     postId = (String)in.readObject();
	     shortContent = (String)in.readObject();
	     userCanFollow = in.readBoolean();
	     userFollowed = in.readBoolean();
	     ttUsername = (String)in.readObject();
	     ttUserIconUrl = (String)in.readObject();
	     replyTime = in.readInt();
	}

	/**
	 * This write order defines the stream format, so keep it aligned with readObject.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
	    out.writeInt(auId);
	    out.writeObject(userId);
	    out.writeObject(userName);
	    out.writeObject(userIconUrl);
	    out.writeObject(postId);
	    out.writeObject(shortContent);
	    out.writeBoolean(userCanFollow);
	    out.writeBoolean(userFollowed);
	    out.writeObject(ttUsername);
	    out.writeObject(ttUserIconUrl);
	    out.writeInt(replyTime);
	}

	public int getAuId() {
		return auId;
	}

	/**
	 * An auId above zero selects the tt pair: with auId 3 the icon is ttUserIconUrl, and with 0 or
	 * a negative value it is userIconUrl.
	 */
	public String getDispalyIcon(){
		if(getAuId()>0){
			return getTtUserIconUrl(); 
		}else{
			return getUserIconUrl();
		}
	}

	/**
	 * Uses the same rule as getDispalyIcon, except that the branch for non-positive auId goes
	 * through getUserName, which turns null into an empty string.
	 */
	public String getDisplayName(){
		if(getAuId()>0){
			return getTtUsername(); 
		}else{
			return getUserName();
		}
	}

	/**
	 * Ignores auId and returns userIconUrl whenever StringUtils.isEmptyString reports it
	 * non-empty; otherwise it falls back to ttUserIconUrl.
	 */
	public String getForumDisplayIcon(){
		if(!StringUtils.isEmptyString(this.userIconUrl)){
			return this.userIconUrl;
		}else{
			return this.ttUserIconUrl;
		}
	}

	/**
	 * Uses the same preference as getForumDisplayIcon, but reads the raw userName field rather
	 * than getUserName.
	 */
	public String getForumDisplayName(){
		if(!StringUtils.isEmptyString(this.userName)){
			return this.userName;
		}else{
			return this.ttUsername;
		}
	}

	public String getPostId() {
		return postId;
	}

	public int getReplyTime() {
		return replyTime;
	}

	public String getShortContent() {
		return shortContent;
	}

	public String getTtUserIconUrl() {
		return ttUserIconUrl;
	}

	public String getTtUsername() {
		return ttUsername;
	}

	public String getUserIconUrl() {
		return userIconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName==null?"":userName;
	}

	public boolean isUserCanFollow() {
		return userCanFollow;
	}

	public boolean isUserFollowed() {
		return userFollowed;
	}

	public void setAuId(int auId) {
		this.auId = auId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}

	public void setShortContent(String shortContent) {
		this.shortContent = shortContent;
	}

	public void setTtUserIconUrl(String ttUserIconUrl) {
		this.ttUserIconUrl = ttUserIconUrl;
	}

	public void setTtUsername(String ttUsername) {
		this.ttUsername = ttUsername;
	}

	public void setUserCanFollow(boolean userCanFollow) {
		this.userCanFollow = userCanFollow;
	}

	public void setUserFollowed(boolean userFollowed) {
		this.userFollowed = userFollowed;
	}

	public void setUserIconUrl(String userIconUrl) {
		this.userIconUrl = userIconUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
