/*
 * Holds one ad slot record for a forum: network type, page place, location, size and the placement
 * counters startPos and frequency. Getters replace null fields with defaults (empty string or
 * zero), so callers see null only from getId and toString. getWidth and getHeight parse a
 * WIDTHxHEIGHT size string and fall back to 300 by 250 when it does not parse. Instances are
 * Serializable so they can be stored in the file caches.
 */
package com.melvodex.base.cache.dao.entity;

import app.forum.cache.AppUtils;

import java.io.Serializable;

public class TkForumAd implements Serializable {
	
	/**
	 * Kept fixed so stored instances keep deserializing; changing it makes old streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1737338985540650912L;
	
	/* Ad Type */
	public static final String TYPE_FLURRY = "flurry";
	public static final String TYPE_ADMOB = "admob";
	public static final String TYPE_DFP = "dfp";
	public static final String TYPE_DFP_NATIVE = "dfp_native";
	public static final String TYPE_FACEBOOK_NATIVE = "facebook";
	public static final String TYPE_MOPUB = "mopub";
  	public static final String TYPE_MOPUB_BANNER = "mopub_banner";
	public static final String TYPE_FAKE_AD = "fake_ad";
	
	public static final String PLACE_TOPIC_LIST = "topic_list";
	public static final String PLACE_TOPIC_DETAIL = "topic_detail";
	public static final String Place_Feed = "feed";
	public static final String PLACE_FORUM_CUSTOM = "custom";
	/* Ad Size */
	public static final String SIZE_SMALL = "small";
	public static final String SIZE_LARGE = "large";
	
	/**
	 * Sizes in WIDTHxHEIGHT form are the only shape getWidth and getHeight can parse; the named
	 * sizes below and SIZE_SMALL or SIZE_LARGE fall back to 300 by 250.
	 */
	public static final String SIZE_320_50 = "320x50";
	public static final String SIZE_320_100 = "320x100";
	public static final String SIZE_300_250 = "300x250";
	public static final String SIZE_300_600 = "300x600";
	
	// admob types
	public static final String SIZE_SMART_BANNER = "SMART_BANNER";
	public static final String SIZE_FULL_BANNER = "FULL_BANNER";
	public static final String SIZE_LARGE_BANNER = "LARGE_BANNER";
	public static final String SIZE_LEADERBOARD = "LEADERBOARD";
	public static final String SIZE_MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE";
	public static final String SIZE_HALF_PAGE = "HALF_PAGE";
	
	/* Location */
	public static final String LOCATION_INSIDE = "inside";
	public static final String LOCATION_TOP = "top";
	public static final String LOCATION_BOTTOM = "bottom";
	public static final String LOCATION_FAKE = "fake";


	private Long id;
	private Long forumId;
	private Integer campaignId;
	private String place;
	private String location;
	private String body;
	private String type;
	private String size;
	private Integer startPos; // Ad start position.
	private Integer frequency;  // Frequency which the native ad to show.

	public TkForumAd(){}

	public TkForumAd(Long id) {
		this.id = id;
	}

	public TkForumAd(Long id, Long forumId, Integer campaignId, String place,
			String location, String body, String type, String size,
			Integer startPos, Integer frequency) {
		this.id = id;
		this.forumId = forumId;
		this.campaignId = campaignId;
		this.place = place;
		this.location = location;
		this.body = body;
		this.type = type;
		this.size = size;
		this.startPos = startPos;
		this.frequency = frequency;
	}

	/**
	 * Copies every field except id, which stays null; values pass through the getters, so null
	 * fields in the source become 0, 0L or an empty string in the copy.
	 */
	public TkForumAd(TkForumAd data){
		forumId = data.getForumId();   
		campaignId = data.getCampaignId();
		place = data.getPlace();
		location = data.getLocation();
		body = data.getBody();
		type = data.getType();
		size = data.getSize();
		startPos = data.getStartPos();
		frequency = data.getFrequency();
	}

	public String getBody() {
		return body == null ? "" : body;
	}
	
	public Integer getCampaignId() {
	    return campaignId == null ? 0 : campaignId;
	}
	public Long getForumId() {
		return forumId == null ? 0L : forumId;
	}
	
	public Integer getFrequency() {
		return frequency == null ? 0 : frequency;
	}
	
	/**
	 * Takes the part after the 'x': "320x50" splits to ["320","50"] and gives 50. With no 'x', as
	 * in "SMART_BANNER" or an empty size, index 1 does not exist and the caught exception leaves
	 * 250; a non-numeric part such as "320xabc" also gives 250.
	 */
	public int getHeight(){
		int height = 250;
		String[] sizeArr = getSize().split("x");
		if(!AppUtils.isEmpty(sizeArr)){
			try {
				height = Integer.valueOf(sizeArr[1]);
			}catch (Exception e){
				height = 250;
			}
		}
		return height;
	}

	public Long getId() {
		return id;
	}

	public String getLocation() {
		return location == null ? "" : location;
	}

	public String getPlace() {
		return place == null ? "" : place;
	}

	public String getSize() {
		return size == null ? "" : size;
	}
	
	public Integer getStartPos() {
	    return startPos == null ? 0 : startPos;
	}
	
	public String getType() {
		return type == null ? "" : type;
	}

	/**
	 * Takes the part before the 'x', so "300x600" gives 300. A size with no leading number, such
	 * as "large" or an empty string, throws NumberFormatException, which is caught and leaves 300.
	 */
	public int getWidth(){
		int width = 300;
		String[] sizeArr = getSize().split("x");
		if(!AppUtils.isEmpty(sizeArr)){
			try {
				width = Integer.valueOf(sizeArr[0]);
			}catch (Exception e){
				width = 300;
			}
		}
		return width;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setCampaignId(Integer campaignId) {
		this.campaignId = campaignId;
	}
	
	public void setForumId(Long forumId) {
		this.forumId = forumId;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setPlace(String place) {
		this.place = place;
	}
	
	public void setSize(String size) {
		this.size = size;
	}
	
	public void setStartPos(Integer startPos) {
		this.startPos = startPos;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Reads the raw fields, so unset values print as "null" rather than the getters' defaults.
	 */
	@Override
	public String toString() {
		return type + " - " + campaignId + " - " + body + " - " + place + " - " + location;
	}
}
