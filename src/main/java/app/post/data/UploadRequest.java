package app.post.data;

import android.net.Uri;

/**
 * One file to upload with the ids it belongs to; the upload features read it to build their
 * parameters, and resizeLevel is the chosen image size (0 original, 1 medium, 2 small).
 */
public class UploadRequest {
    /**
     * The file is read through this uri. fileName and mimeType go with it into the upload.
     */
    public Uri uri;
    public String fileName;
    public String mimeType;
    public int resizeLevel;
    public String forumId;
    public String userId;
    public String userName;
    public String topicId;
    public String conversationId;
    public String uploadToken;
    public String type;
}
