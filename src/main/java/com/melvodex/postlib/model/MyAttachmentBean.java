/*
 * Models one file from a user's attachment listing, built from a JSON object by parserData and
 * classified by extension through getAttachType. parserData wraps the object in JsonPrefs and
 * copies each PascalCase key into a setter, passing an empty-string, zero or JsonPrefs.defaultInt
 * fallback. getAttachType is static and works on any URL or file name, mapping it onto the
 * ATTACH_TYPE_ constants.
 */
package com.melvodex.postlib.model;

import app.util.JsonPrefs;

import java.io.Serializable;

import org.json.JSONObject;

public class MyAttachmentBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 8665293804962032721L;

    public final static String ATTACH_TYPE_IMAGE = "image";
    public final static String ATTACH_TYPE_DOC = "doc";
    public final static String ATTACH_TYPE_PDF = "pdf";
    public final static String ATTACH_TYPE_TXT = "txt";
    public final static String ATTACH_TYPE_XML = "xml";
    public final static String ATTACH_TYPE_ZIP = "zip";
    public final static String ATTACH_TYPE_DROPBOX = "dropbox";
    /**
     * getAttachType returns this for every extension it does not list; it never returns
     * ATTACH_TYPE_DROPBOX.
     */
    public final static String ATTACH_TYPE_UNKNOW = "nuknow";

    /**
     * These two values are not attachment kinds, and getAttachType never returns them.
     */
    public final static String DEFAULT_TYPE_NODATA = "default_type_nodata";
    public final static String DETAULT_TYPE_LOADING_MORE = "default_type_loading_more";

    private long createAt;
    private String originalName;
    private String url;
    private String mime;
    private String shareUrl;
    private String shareId;
    private String directory;
    private String category;
    private String fid;
    private long fileSize;
    private int viewCount;
    private int downLoadCount;

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getOriginalName() {
        return originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getDownLoadCount() {
        return downLoadCount;
    }

    public void setDownLoadCount(int downLoadCount) {
        this.downLoadCount = downLoadCount;
    }

    /**
     * The suffix is everything after the last dot, compared case-insensitively: "a/photo.JPG"
     * gives "JPG" and so image, while "x.tar.gz" gives "gz" and so unknown. With no dot,
     * lastIndexOf is -1, so the whole string becomes the suffix. A query string stays attached, so
     * "f.pdf?dl=1" is unknown, and a null url throws NullPointerException.
     */
    public static String getAttachType(String url) {
        String suffix = url.substring(url.lastIndexOf(".") + 1);
        if (suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("png")) {
            return ATTACH_TYPE_IMAGE;
        } else if (suffix.equalsIgnoreCase("pdf")) {
            return ATTACH_TYPE_PDF;
        } else if (suffix.equalsIgnoreCase("xml")) {
            return ATTACH_TYPE_XML;
        } else if (suffix.equalsIgnoreCase("txt")) {
            return ATTACH_TYPE_TXT;
        } else if (suffix.equalsIgnoreCase("rar") || suffix.equalsIgnoreCase("zip") || suffix.equalsIgnoreCase("7z")) {
            return ATTACH_TYPE_ZIP;
        } else if (suffix.equalsIgnoreCase("doc")) {
            return ATTACH_TYPE_DOC;
        } else {
            return ATTACH_TYPE_UNKNOW;
        }

    }

    public static MyAttachmentBean parserData(JSONObject jsonObject) {
        MyAttachmentBean bean = new MyAttachmentBean();
        JsonPrefs jsonPrefs = new JsonPrefs(jsonObject);
        // CreatedAt is read as an int and widened to long, so its range is that of an int;
        // FileSize uses getLong with 0 as its fallback.
        bean.setCreateAt(jsonPrefs.getInteger("CreatedAt", JsonPrefs.defaultInt));
        bean.setOriginalName(jsonPrefs.getString("OriginalName", ""));
        bean.setUrl(jsonPrefs.getString("Url", ""));
        bean.setMime(jsonPrefs.getString("MIME", ""));
        bean.setShareUrl(jsonPrefs.getString("ShareUrl", ""));
        bean.setShareId(jsonPrefs.getString("ShareId", ""));
        bean.setDirectory(jsonPrefs.getString("Directory", ""));
        bean.setCategory(jsonPrefs.getString("Category", ""));
        bean.setFid(jsonPrefs.getString("Fid", ""));
        bean.setFileSize(jsonPrefs.getLong("FileSize", 0l));
        bean.setViewCount(jsonPrefs.getInteger("ViewCount", JsonPrefs.defaultInt));
        bean.setDownLoadCount(jsonPrefs.getInteger("DownloadCount", JsonPrefs.defaultInt));
        return bean;
    }
}
