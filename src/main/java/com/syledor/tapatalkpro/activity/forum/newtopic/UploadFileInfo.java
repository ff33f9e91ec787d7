package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.net.Uri;

/** A file picked for upload: where it is, its name, its type and its size in bytes. */
public class UploadFileInfo {
    public Uri uri;
    public String path;
    /**
     * The defaults keep the name and type non-null for createDefault. uri and path stay null, and
     * size stays 0.
     */
    public String fileName = "";
    public String mimeType = "*/*";
    public long size;

    /** The info used when a picker returns no data: no file, any type. */
    public static UploadFileInfo createDefault() {
        return new UploadFileInfo();
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getSize() {
        return size;
    }
}
