/*
 * Describes a topic's preview media, either an image or a video, with its original URL and size,
 * video source, thumbnail and topic id. parse builds an instance from a JSON object through
 * JsonPrefs, using empty strings as the defaults for text fields. Custom readObject and
 * writeObject methods serialize the fields in a fixed order.
 */
package com.melvodex.postlib.model;

import app.util.StringUtils;
import app.util.JsonPrefs;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONObject;

public class TopicPreviewInfoBean implements Serializable {
	private static final long serialVersionUID = -655949006901935864L;
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_VIDEO = "video";

	private String originUrl;
	private int originImgWidth;
	private int originImgHeight;
	private String type;
	private String videoType;
	private String videoUrl;
	private String topicId;
	private boolean showThumb = false;
	private String thumbUrl;

	/**
	 * Reads the fields in the order writeObject writes them. Any exception stops reading silently,
	 * and the fields not yet reached keep Java defaults (null, 0, false), because field
	 * initializers do not run when a Serializable object is deserialized.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			originUrl = (String) in.readObject();
			originImgWidth = in.readInt();
			originImgHeight = in.readInt();
			type = (String) in.readObject();
			videoType = (String) in.readObject();
			videoUrl = (String) in.readObject();
			topicId = (String) in.readObject();
			showThumb = in.readBoolean();
			thumbUrl = (String) in.readObject();
		} catch (Exception e) {
		}
	}

	/**
	 * This write order is the format that readObject reads back, so both methods must change
	 * together. An IOException here is swallowed, which leaves the stream partly written.
	 */
	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		try {
			out.writeObject(originUrl);
			out.writeInt(originImgWidth);
			out.writeInt(originImgHeight);
			out.writeObject(type);
			out.writeObject(videoType);
			out.writeObject(videoUrl);
			out.writeObject(topicId);
			out.writeBoolean(showThumb);
			out.writeObject(thumbUrl);
		} catch (IOException e) {
		}
	}

	public int getOriginImgHeight() {
		return originImgHeight;
	}

	public int getOriginImgWidth() {
		return originImgWidth;
	}

	public String getOriginUrl() {
		return originUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getType() {
		return type;
	}

	public String getVideoType() {
		return videoType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public boolean isShowThumb() {
		return showThumb;
	}

	public void setOriginImgHeight(int originImgHeight) {
		this.originImgHeight = originImgHeight;
	}


	public void setOriginImgWidth(int originImgWidth) {
		this.originImgWidth = originImgWidth;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public void setShowThumb(boolean showThumb) {
		this.showThumb = showThumb;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public static TopicPreviewInfoBean parse(JSONObject json) {
		return parse(json, null);
	}

	/**
	 * Returns null for null JSON. The one-argument parse passes null as topicId.
	 */
	public static TopicPreviewInfoBean parse(JSONObject json, String topicId) {
		if (json == null)
			return null;

		JsonPrefs jsonPrefs = new JsonPrefs(json);
		TopicPreviewInfoBean topicPreviewInfoBean = new TopicPreviewInfoBean();

		String url = jsonPrefs.getString("orig_url","");
		topicPreviewInfoBean.setOriginUrl(jsonPrefs.getString("orig_url",""));
		topicPreviewInfoBean.setOriginImgWidth(jsonPrefs.getInteger("width", JsonPrefs.defaultInt));
		topicPreviewInfoBean.setOriginImgHeight(jsonPrefs.getInteger("height", JsonPrefs.defaultInt));

		// size encoded in the url overrides the json values
		if (url.matches(".*\\?w=\\d+&h=\\d+&c=\\d+")) {
			topicPreviewInfoBean.setOriginImgWidth(Integer.valueOf(url.split("w=")[1].split("&h")[0]));
			topicPreviewInfoBean.setOriginImgHeight(Integer.valueOf(url.split("&h=")[1].split("&c")[0]));
		}
		topicPreviewInfoBean.setType(jsonPrefs.getString("type",""));
		topicPreviewInfoBean.setVideoType(jsonPrefs.getString("video_type",""));
		topicPreviewInfoBean.setVideoUrl(jsonPrefs.getString("video_url",""));

		// The topic id is set only when StringUtils.isEmptyString reports the given value as not
		// empty; otherwise the field stays null.
		if (!StringUtils.isEmptyString(topicId))
			topicPreviewInfoBean.setTopicId(topicId);

		// is_thumb falls back to false when the key is absent.
		topicPreviewInfoBean.setShowThumb(jsonPrefs.getBooleanOrDefault("is_thumb", Boolean.FALSE));
		topicPreviewInfoBean.setThumbUrl(jsonPrefs.getString("thumb",""));

		return topicPreviewInfoBean;
	}
}
