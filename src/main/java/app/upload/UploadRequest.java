package app.upload;

import java.util.HashMap;

/**
 * Holds a caller-built upload: target URL, headers, form params, and file metadata.
 */
public class UploadRequest {
    public String url;
    public HashMap<String,String> headers;
    public HashMap<String,String> params;
    public String fileName;
    public boolean resize;
    public String tag;
    /**
     * mimeType is mutable; UploadSession fills it with the file name when it is empty.
     */
    public String mimeType;
    public UploadRequest(String url,HashMap<String,String> headers,HashMap<String,String> params,String fileName,String mimeType,boolean resize,String tag){
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.resize = resize;
        this.tag = tag;
    }
}
