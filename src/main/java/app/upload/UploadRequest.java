package app.upload;

import java.util.HashMap;

/**
 * Holds a caller-built upload: target URL, headers, form params, and file metadata.
 */
public class UploadRequest {
    public String url;
    public HashMap<String,String> headers;
    public HashMap<String,String> params;
    /** The form field that carries the file. */
    public String fieldName;
    public boolean resize;
    public String tag;
    /**
     * fileName is mutable; UploadSession fills it with the picked file's name when it is empty.
     */
    public String fileName;
    public UploadRequest(String url,HashMap<String,String> headers,HashMap<String,String> params,String fieldName,String fileName,boolean resize,String tag){
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.resize = resize;
        this.tag = tag;
    }
}
