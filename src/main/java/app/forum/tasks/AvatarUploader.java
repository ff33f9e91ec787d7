/*
 * Uploads an avatar image as a multipart/form-data POST on a background thread, using the single
 * instance held by UploaderHolder. upload stores its arguments in fields, then starts a worker
 * thread. The worker gets JPEG bytes from the image URI through readImageBytes, or from a drawable
 * resource. It then opens the connection with openConnection and writes the text parts from
 * buildMultipartBody, then the image bytes, then the closing boundary. A 200 response passes the
 * body text with success true; failures the worker catches pass false and null. A null context or
 * an empty URL returns without any callback.
 */
package app.forum.tasks;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import app.forum.follow.ActivityUtils;
import app.network.request.HttpClients;
import app.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class AvatarUploader {

    /**
     * These fields hold the arguments of the latest upload call; the worker thread reads them when
     * it runs rather than taking copies.
     */
    public String url;
    public String imageName;
    public Context context;
    public Uri imageUri;
    public HashMap<String, Object> params;
    public int defaultResId = 0;
    public UploadCallback callback;

    /**
     * Generated once per class load and shared by every request; it separates the parts in both
     * the Content-Type header and the body.
     */
    public static final String boundary = UUID.randomUUID().toString();

    public interface UploadCallback {
        void onUploadResult(boolean success, Object response);
    }

    /**
     * Private, so the UploaderHolder instance is the only one.
     */
    private AvatarUploader() {}

    public static class UploaderHolder {
        public static AvatarUploader holder = new AvatarUploader();
    }

    /**
     * Reads the image, downsamples it by its byte size and re-encodes it as JPEG at quality 90;
     * returns null when a content query finds no row or the image cannot be decoded.
     */
    public final ByteArrayOutputStream readImageBytes(Uri uri) throws FileNotFoundException {
        // Stays 0 for a URI that is neither content nor file, which gives a sample size of 1
        // below.
        long size = 0;
        if (uri.toString().startsWith("content")) {
            String[] projection = {
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.SIZE};
            // Content URIs need the context to be an Activity for managedQuery. The query runs on
            // the imageUri field while the stream below opens the uri argument; upload passes the
            // same value for both.
            Activity activity = (Activity) context;
            Cursor cursor = activity.managedQuery(imageUri, projection, null, null, null);
            if (cursor == null) {
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            } else {
                // Column 1 is the display name and column 2 the size, following the projection
                // order.
                imageName = cursor.getString(1);
                size = cursor.getInt(2);
            }
        } else if (uri.toString().startsWith("file")) {
            File file = new File(uri.getPath());
            imageName = file.getName();
            size = file.length();
        }

        InputStream stream = context.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Downsampling grows with the square root of the size in units of 70000 bytes, after
        // integer division. For example, 700000 bytes gives sqrt(10) = 3.16, truncated to 3, plus
        // 1 = 4. Anything under 70000 bytes gives 1, a full-size decode.
        options.inSampleSize = (int) Math.sqrt(size / 70000) + 1;
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Re-encodes as JPEG whatever the source format, so the file part can always declare
        // image/jpeg.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        int length2 = os.size();
        bitmap.recycle();

        return os;
    }

    /**
     * Each params entry becomes a part made of the boundary, a Content-Disposition line with its
     * key, a blank line and the value's string form, in the map's iteration order. With hasImage,
     * only the header of the avatar file part is added. The caller must then write the image
     * bytes, a CRLF and the closing boundary.
     */
    public final String buildMultipartBody(boolean hasImage) {
        StringBuilder builder = new StringBuilder();
        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object value = params.get(key);
                builder.append("--");
                builder.append(boundary).append("\r\n");
                builder.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append("\r\n");
                builder.append("\r\n");
                builder.append(value).append("\r\n");
            }
        }

        if (hasImage) {
            builder.append("--");
            builder.append(boundary).append("\r\n");
            builder.append("Content-Disposition:form-data; name=\"").append("avatar").append("\"; filename=\"");
            builder.append(imageName).append("\"").append("\r\n");
            builder.append("Content-Type:image/jpeg").append("\r\n");
            builder.append("\r\n");
        }

        return builder.toString();
    }

    public final HttpURLConnection openConnection() {
        URL project = null;
        HttpURLConnection connection = null;
        // Any failure while building the URL or opening the connection is swallowed and ends in a
        // null return. This includes a malformed URL, which leaves project null.
        try {
            try {
                project = new URL(HttpClients.serverUrl(url));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (project.getProtocol().equalsIgnoreCase("https")) {
                HttpsURLConnection https = (HttpsURLConnection) project.openConnection();
                connection = https;
            } else {
                connection = (HttpURLConnection) project.openConnection();
            }
        } catch (Exception e) {}

        if (connection == null) {
            return null;
        }

        try {
            connection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }

        // Tunning connection parameters
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(10000);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        // Constructing connection headers
        connection.setRequestProperty("Charset", "utf-8");
        connection.setRequestProperty("connection", "keep-alive");
        connection.setRequestProperty("Content-Type",
                new StringBuilder()
                        .append("multipart/form-data;boundary=").append(boundary)
                        .toString());
        connection.setRequestProperty("Accept-Language", "en-us");
        connection.setRequestProperty("mobiquoid", "3");

        return connection;
    }

    public final void upload(Context context,
                             String url,
                             HashMap<String, Object> map,
                             Uri image,
                             int defaultResId,
                             UploadCallback callback) {
        // The callback is stored before the argument checks, and a null one is replaced by a no-op
        // so the worker thread can call it without null checks.
        if (callback != null) {
            this.callback = callback;
        } else {
            this.callback = new UploadCallback() {
                @Override
                public void onUploadResult(boolean success, Object response) {
                    /* do nothing */
                }
            };
        }

        if (context == null) {
            return;
        }

        if (StringUtils.isEmptyString(url)) {
            return;
        }

        this.context = context;
        this.url = url;
        this.params = map;
        this.imageUri = image;
        this.defaultResId = defaultResId;

        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ByteArrayOutputStream os = null;
                    // With neither an image URI nor a positive resource id, os stays null and only
                    // the params parts are sent.
                    if (ActivityUtils.isEmptyUri(imageUri)
                            && defaultResId <= 0) {
                        // Leave the byte array output stream as null
                    } else {
                        try {
                            if (!ActivityUtils.isEmptyUri(imageUri)) {
                                os = readImageBytes(imageUri);
                            } else {
                                // The file name given to the avatar part when the bytes come from
                                // a drawable resource.
                                imageName = "default_avatar";
                                Bitmap bitmap = BitmapFactory.decodeResource(
                                        context.getResources(), defaultResId);
                                os = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                                int length2 = os.size();
                                bitmap.recycle();
                            }

                            // readImageBytes returns null when the content query finds no row or
                            // the image cannot be decoded.
                            if (os == null) {
                                AvatarUploader.this.callback.onUploadResult(false, null);
                                return;
                            }
                        } catch (FileNotFoundException e) {
                            AvatarUploader.this.callback.onUploadResult(false, null);
                            return;
                        }
                    }

                    try {
                        HttpURLConnection conn = openConnection();
                        if (conn == null) {
                            AvatarUploader.this.callback.onUploadResult(false, null);
                            return;
                        }
                        DataOutputStream os2 = new DataOutputStream(conn.getOutputStream());
                        // hasImage must match whether image bytes follow, since the avatar part's
                        // header is written only in that case.
                        String body = buildMultipartBody(os != null);
                        os2.write(body.getBytes());
                        if (os != null) {
                            // Copies the JPEG in 1024-byte chunks, then makes one final partial
                            // write. For example, 2500 bytes go out as 0–1023, then 1024–2047,
                            // then the remaining 452 bytes from 2048. Exactly 1024 bytes skip the
                            // loop and go out in the final write.
                            int index, readLen = 1024;
                            for (index = 0; index < os.size() - readLen; index += readLen) {
                                os2.write(os.toByteArray(), index, readLen);
                            }
                            os2.write(os.toByteArray(), index, os.size() - index);
                            // This CRLF ends the file part before the closing boundary.
                            os2.write("\r\n".getBytes());
                        }

                        String endMark = "--" + boundary + "--\r\n";
                        os2.write(endMark.getBytes());
                        os2.flush();

                        int responseCode = conn.getResponseCode();
                        if (responseCode == 200) {
                            InputStream is = conn.getInputStream();
                            StringBuffer response = new StringBuffer();
                            int b;
                            // Each byte becomes one char, so the body is read as single-byte
                            // characters rather than decoded as UTF-8.
                            while ((b = is.read()) != -1) {
                                response.append((char) b);
                            }
                            AvatarUploader.this.callback.onUploadResult(true, response.toString());
                        } else {
                            AvatarUploader.this.callback.onUploadResult(false, null);
                        }
                    } catch (Exception e) {
                        AvatarUploader.this.callback.onUploadResult(false, null);
                    }
                }
            }).start();
        } catch (Exception e) {
            /* do nothing */
        }
    }
}
