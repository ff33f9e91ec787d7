/*
 * Holds one post attachment's metadata, either filled from a loosely typed HashMap through
 * MapPrefs or set field by field after the no-argument constructor. init maps fixed keys onto
 * setters with defaults. The url getters turn a null into an empty string, so callers can use them
 * without null checks. isImage classifies the attachment from content_type alone.
 */
package com.melvodex.postlib.model;

import app.util.MapPrefs;

import java.io.Serializable;
import java.util.HashMap;

public class Attachment implements Serializable {
    private static final long serialVersionUID = 5445102414631189453L;
    private String fileName;
    private int filesize;
    private String thumbnail_url = "";
    /**
     * Stays "unknown" only after the no-argument constructor; the map constructor overwrites it
     * with "" when the key is missing.
     */
    private String content_type = "unknown";
    private String url = "";
    private String attachmentId = "";
    private boolean canViewThumbnail = true;
    private boolean canViewFullImage = true;

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public String getThumbnail_url() {
        if(thumbnail_url == null) {
            thumbnail_url = "";
        }
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getUrl() {
        if(url == null) {
            url = "";
        }
        return url;
    }

    public boolean isCanViewFullImage() {
        return canViewFullImage;
    }

    public void setCanViewFullImage(boolean canViewFullImage) {
        this.canViewFullImage = canViewFullImage;
    }

    public boolean isCanViewThumbnail() {
        return canViewThumbnail;
    }

    public void setCanViewThumbnail(boolean canViewThumbnail) {
        this.canViewThumbnail = canViewThumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public Attachment(HashMap info) {
        init(info);
    }

    private void init(HashMap info) {
        MapPrefs mapPrefs = new MapPrefs(info);
        if (mapPrefs.contains("filename")) {
            // The filename may arrive as raw bytes, decoded with the platform default charset, or
            // as a String; any other type leaves fileName null.
            if(info.get("filename") instanceof byte[]) {
                this.setFileName(new String((byte[]) info
                        .get("filename")));
            } else if(info.get("filename") instanceof String){
                this.setFileName((String) info
                        .get("filename"));
            }
        }
        this.setThumbnail_url(mapPrefs.getString("thumbnail_url", ""));
        this.setContent_type(mapPrefs.getString("content_type", ""));
        this.setUrl(mapPrefs.getString("url", ""));
        this.setFilesize(mapPrefs.getInteger("filesize", MapPrefs.defaultInt));
        // A non-null attachment_id must be a String, since the cast throws ClassCastException for
        // any other type; when it is absent the id stays empty.
        if(info.containsKey("attachment_id") && info.get("attachment_id") != null){
            this.setAttachmentId((String) info.get("attachment_id"));
        }
        // Both permission flags default to true when their keys are absent.
        this.setCanViewThumbnail(mapPrefs.getBooleanOrDefault("can_view_thumbnail_url", true));
        this.setCanViewFullImage(mapPrefs.getBooleanOrDefault("can_view_url", true));
    }
    public Attachment() {
        super();
    }

    public boolean isImage() {
        // Matches content_type case-insensitively against three words: "JPEG" gives true, while
        // "png" or "image/png" give false.
        return "image".equalsIgnoreCase(this
                .getContent_type())
                || "img".equalsIgnoreCase(this
                .getContent_type()) || "jpeg".equalsIgnoreCase(this.getContent_type()) ;
    }
}
