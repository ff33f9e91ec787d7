/*
 * Gathers a picked file's name, mime type and size, then returns an Observable that uploads it on
 * subscription. Details come from the content resolver, or from the uri string when no row is
 * found. The payload is compressed bytes, a File, an opened stream or null. Each subscription runs
 * an UploadSubscribeAction, which takes ids from nextId and records them in pendingIds.
 */
package app.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import app.forum.follow.ForumHelper;
import app.image.ImageCompressor;
import app.post.data.AttachmentViewFactory;
import app.util.StringUtils;

import com.syledor.tools.uploadservice.UploadFile;
import com.melvodex.base.forum.ForumStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashSet;

import rx.Emitter;
import rx.Observable;

public class UploadSession {
    public Context context;
    public UploadOptions options;
    /**
     * Ids of started uploads, in start order; UploadSubscribeAction adds them and nothing shown
     * removes them.
     */
    public LinkedHashSet<Integer> pendingIds;
    /**
     * The next upload id; it advances only after an upload starts without UploadException, so a
     * failed start reuses the id.
     */
    public int nextId;

    public static class UploadOptions {
        public int maxSize = Integer.MAX_VALUE;
        public boolean keepOriginal = false;
        public ForumStatus forumStatus = null;
    }

    public static class UploadResult {
        public boolean done = false;
        public boolean failed;
        public String attachmentId = "";
        public String errorMessage = "";
    }

    public UploadSession(Context context, UploadOptions options) {
        this.context = context;
        this.options = options;
        pendingIds = new LinkedHashSet<>();
        nextId = 0;
    }
    public UploadSession(Context context) {
        this.context = context;
        this.options = new UploadOptions();
        pendingIds = new LinkedHashSet<>();
        nextId = 0;
    }

    public static class FileInfo {
        public String fileName;
        public String mimeType;

        /**
         * A null name or type becomes an empty string; the uri and size arguments are not stored.
         */
        public FileInfo(Uri uri, String name, String type, int size) {
            if (uri == null) Uri.parse("");
            fileName = name == null ? "" : name;
            mimeType = type == null ? "" : type;
        }
    }

    public Observable<UploadSession.UploadResult> prepareUpload(UploadRequest request, Uri baseUri){
        // Column order matters because the cursor is read by index: 0 mime type, 1 title, 2 size,
        // and 3 display name, used when the title is empty.
        String [] columns = {MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE,MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME};
        FileInfo info;
        if (baseUri != null) {
            String fileName = "";
            String mimeType = "";
            int fileSize = 0;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(baseUri, columns, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    mimeType = cursor.getString(0);
                    fileName = cursor.getString(1);
                    fileSize = cursor.getInt(2);
                    if (StringUtils.isEmptyString(fileName))
                        fileName = cursor.getString(3);
                } else {
                    // no media info available, derive name, type and size from the uri itself
                    FileInputStream fis = null;
                    try {
                        fileName = baseUri.toString();
                        // The mime type is looked up from the text after the last dot; a uri
                        // ending photo.png gives the key png.
                        if (fileName.contains(".")) {
                            String[] suffixs = fileName.split("\\.");

                            mimeType = AttachmentViewFactory.getMimeType(suffixs[suffixs.length - 1]);
                        }
                        // A path under external storage is cut to the part after that root and
                        // reopened from there; for any other uri, the whole uri string is used as
                        // the file path.
                        String sub = Environment.getExternalStorageDirectory() + "/";
                        File file;
                        if (fileName.contains(sub)) {
                            fileName = fileName.split(sub)[1];
                            file = new File(sub + fileName);
                        } else {
                            file = new File(baseUri.toString());
                        }
                        // Only the last path segment is kept as the name, so DCIM/a.jpg becomes
                        // a.jpg.
                        if (fileName.contains("/")) {
                            String[] temp = fileName.split("\\/");
                            fileName = temp[temp.length - 1];

                        }
                        fis = new FileInputStream(file);
                        // available() is used as the size. If the file is missing or unreadable,
                        // the size stays 0 but any name and type already found are kept.
                        fileSize = fis.available();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                info = new FileInfo(baseUri, fileName, mimeType, fileSize);
            } catch (Exception ignore) {
                // Any failure while querying falls back to an empty FileInfo instead of failing
                // the Observable.
                info = new FileInfo(null, "", "", 0);
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        } else {
            info = new FileInfo(null, "", "", 0);
        }
        app.post.data.UploadRequest param = new app.post.data.UploadRequest();

        param.fileName = info.fileName;
        param.mimeType = info.mimeType;
        // The caller's request is changed in place, and its file name is filled only when it is
        // empty.
        if(StringUtils.isEmptyString(request.fileName))
            request.fileName = info.fileName;

        Object data;
        if (baseUri == null) {
            data = null;
        } else if (options.keepOriginal) {
            ImageCompressor compressor = new ImageCompressor(context, baseUri);
            compressor.compressImage(options.maxSize);
            data = compressor.outputStream.toByteArray();
        } else {
            // baseUri is non-null here; the null case was handled above.
            String scheme = baseUri.getScheme();
            if(scheme == null)
                data = new File(baseUri.getPath());
            else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // A content uri becomes a File when it resolves to a path; otherwise it becomes a
                // stream opened through UploadFile, and an open failure leaves the payload null.
                String path = ForumHelper.resolveFilePath(context, baseUri);
                if (path == null) {
                    UploadFile uploadFile = new UploadFile(baseUri);

                    try {
                        data = uploadFile.source.openStream(context);
                    } catch (Exception ignore) {
                        data = null;
                    }
                } else {
                    data = new File(path);
                }

            } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                data = new File(baseUri.getPath());
            } else {
                data = null;
            }
        }
        // Nothing uploads until subscription. The action is built with isForum false, so the
        // generic request path runs, and emitted results are buffered under backpressure.
        return Observable.create(new UploadSubscribeAction(this, baseUri, false, 6, param, data, request),
                Emitter.BackpressureMode.BUFFER);
    }
}
