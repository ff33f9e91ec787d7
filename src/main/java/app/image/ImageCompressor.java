/*
 * Turns an image behind a content or file Uri into JPEG bytes small enough to upload, and builds
 * or checks lists of allowed MIME types. readImageMetadata reads the source's byte size and
 * rotation from MediaStore columns, the file itself and EXIF. compressImage calls it first, then
 * picks a decode path from that size and the caller's limit, and writes the JPEG into
 * outputStream. fileSize and rotation are instance state shared by the two methods, so two
 * concurrent calls on one instance would overwrite each other's values.
 */
package app.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.post.data.AttachmentViewFactory;
import app.util.ErrorLogger;
import app.util.StringUtils;

import com.melvodex.base.util.Scheme;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageCompressor {

    public Context context;
    /**
     * Clockwise degrees to rotate the decoded image, set by readImageMetadata from the orientation
     * column or EXIF; 0 means no rotation.
     */
    public int rotation = 0;
    public Uri uri = null;
    /**
     * Holds the JPEG result after compressImage, which replaces it with a fresh stream on each
     * call.
     */
    public ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    /**
     * Last decoded bitmap; compressImage recycles the previous one before decoding again. In the
     * larger-image path it holds the sampled decode, while the bytes written come from a separate
     * 1024-bounded bitmap.
     */
    public Bitmap bitmap;

    public int fileSize; // size in bytes of the source image, then of the compressed output

    public ImageCompressor(Context context, Uri uri) {
        // Only the application context is kept, so the instance does not hold a reference to the
        // caller's Activity.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    public static String[] getMimeTypes(String extensions, String mimeTypes) {
        List<String> mimeTypeList = new ArrayList<>();
        if ("all extensions".equalsIgnoreCase(extensions)
                || "*".equals(extensions)) {
            return new String[]{"*/*"};
        }

        if (!StringUtils.isEmptyString(extensions)) {
            if (extensions.contains(",")) {
                List<String> mixExtensions = StringUtils.splitComma(extensions);
                mimeTypeList.addAll(mixExtensions);
            } else {
                mimeTypeList.add(extensions);
            }
        }

        if (!StringUtils.isEmptyString(mimeTypes)) {
            if (mimeTypes.contains(",")) {
                List<String> mixMimeTypes = StringUtils.splitComma(mimeTypes);
                for (String mimeType : mixMimeTypes) {
                    if (!mimeTypeList.contains(mimeType))
                        mimeTypeList.add(mimeType);
                }
            } else {
                if (!mimeTypeList.contains(mimeTypes))
                    mimeTypeList.add(mimeTypes);
            }
        }

        if (AppUtils.isEmpty(mimeTypeList)) {
            return null;
        }

        String[] mimeTypeArray = new String[mimeTypeList.size()];
        for (int i = 0; i < mimeTypeList.size(); i++) {
            mimeTypeArray[i] = AttachmentViewFactory.getMimeType(mimeTypeList.get(i));
        }
        return mimeTypeArray;
    }

    public static boolean matchesMimeType(String uploadImageType,String[] mimeTypes) {
        if (uploadImageType != null && uploadImageType.equals("*/*")){
            return true;
        }
        if (mimeTypes != null) {
            for (int i = 0; i < mimeTypes.length; i++) {
                if (mimeTypes[i].equals(uploadImageType) || mimeTypes[i].equals("*/*")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compresses the image at uri into outputStream and leaves the output length in fileSize.
     * max_size is a byte limit compared against the source size. Any exception is printed and
     * swallowed, so outputStream and fileSize may then hold partial or earlier values.
     */
    public void compressImage(int max_size) {
        if (this.uri == null) return;
        // Cleared before readImageMetadata, which only takes the MediaStore size while fileSize is
        // 0.
        fileSize = 0;
        this.readImageMetadata(this.uri);
        try {
            InputStream in = this.context.getContentResolver().openInputStream(this.uri);
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            outputStream = new ByteArrayOutputStream();

            // Small path: sources under 100 KB and under max_size are decoded at full size and
            // written as JPEG quality 85. A size of 0, when no metadata was found, also takes this
            // path whenever max_size is positive.
            if (fileSize < 100*1024 && fileSize < max_size) {
                bitmap = BitmapFactory.decodeStream(in);
                if (this.rotation != 0 && this.rotation % 360 != 0) {
                    Matrix im = new Matrix();
                    im.postRotate(rotation);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Bitmap nb = Bitmap.createBitmap(bitmap, 0, 0, w, h, im, true);
                    bitmap = nb;
                }
                int quality = 85;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            }else {
                //thumbnail
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample factor grows with the square root of the size in 70 KB units, with
                // integer division done first. Example: 512000 bytes gives 512000/71680 = 7, sqrt
                // 2.64, truncated to 2, plus 1 = 3.
                int samp_size = (int)(Math.sqrt(fileSize/71680))+1;
                options.inSampleSize = samp_size;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                if (this.rotation != 0) {
                    Matrix im = new Matrix();
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    im.postRotate(rotation);
                    Bitmap nb = Bitmap.createBitmap(bitmap, 0, 0, w, h, im, true);
                    bitmap = nb;
                }
                if (in != null) {
                    in.close();
                }
                in = this.context.getContentResolver().openInputStream(this.uri);
                // Source over the limit, with a limit above 1 byte and below 300 KB: the
                // 1024-bounded decode is rotated and written at quality 70 without further
                // resizing.
                if (fileSize > max_size && max_size < (300 * 1024) && max_size > 1) {
                    Bitmap resizeBitmap = ActivityUtils.decodeScaledBitmap(context, uri, 1024, 1024);
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    outputStream = new ByteArrayOutputStream();
                    if (this.rotation != 0) {
                        Matrix im = new Matrix();
                        int w = resizeBitmap.getWidth();
                        int h = resizeBitmap.getHeight();
                        im.postRotate(rotation);
                        resizeBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0, w, h, im, true);
                    }
                    resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    resizeBitmap.recycle();
                }else {
                    // All other large sources get the same decode and rotation, then an extra step
                    // keeps both sides within 1024 before writing at quality 70.
                    Bitmap resizeBitmap = ActivityUtils.decodeScaledBitmap(context, uri, 1024, 1024);
                    if (this.rotation != 0) {
                        Matrix im = new Matrix();
                        int w = resizeBitmap.getWidth();
                        int h = resizeBitmap.getHeight();
                        im.postRotate(rotation);
                        resizeBitmap = Bitmap.createBitmap(resizeBitmap, 0, 0, w, h, im, true);
                    }

                    // The scale factor is the smaller of the height and width ratios, so the
                    // longer side lands on 1024 and the aspect ratio is kept. Example: 2048x1536
                    // gives a height ratio of 0.667 and a width ratio of 0.5, so percent is 0.5
                    // and the result is 1024x768.
                    Double percent = 1.0;
                    Double heightPercent = 1.0;
                    Double widthPercent = 1.0;
                    if (resizeBitmap.getHeight() > 1024) {
                        heightPercent = (double)1024 / resizeBitmap.getHeight();
                        percent = heightPercent;
                    }
                    if (resizeBitmap.getWidth()> 1024) {
                        widthPercent = (double)1024 / resizeBitmap.getWidth();
                        if (percent > widthPercent) {
                            percent = widthPercent;
                        }
                    }
                    if (percent < 1) {
                        resizeBitmap = Bitmap.createScaledBitmap(resizeBitmap, (int) Math.round(resizeBitmap.getWidth() * percent), (int) Math.round(resizeBitmap.getHeight() * percent), true);
                    }

                    if (outputStream != null) {
                        outputStream.close();
                    }
                    outputStream = new ByteArrayOutputStream();
                    resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                    resizeBitmap.recycle();
                }
            }
            // From here fileSize reports the compressed byte count rather than the source size.
            fileSize = outputStream.size();
            in.close();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void readImageMetadata(Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.ImageColumns.ORIENTATION
        };
        Cursor cursor = this.context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            cursor.getString(0);
            cursor.getString(1);
            // Keeps a size already set; compressImage clears it first, so each call reads the source's size.
            if (fileSize == 0){
                fileSize = cursor.getInt(2);
            }
            try {
                // A failure reading the orientation column resets rotation to 0.
                rotation = cursor.getInt(3);
            } catch (Exception exp) {
                exp.printStackTrace();
                rotation = 0;
            }
            if (!cursor.isClosed()){
                cursor.close();
            }
        }
        if (uri.toString().startsWith("file://")) {
            File file = new File(uri.getPath());

            if (file.exists()) {
                AppUtils.getFileSize(file);

                try{
                    // The file length replaces any size taken from the cursor.
                    fileSize = (int) file.length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //Rotation; other orientations keep the value read from the cursor
            try {
                ExifInterface exif = new ExifInterface(Scheme.FILE.crop(uri.toString()));
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        this.rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        this.rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        this.rotation = 270;
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // An EXIF read failure sets rotation to 0, dropping the cursor value too.
                this.rotation = 0;
            }
        }else {
            //Rotation
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                if (stream != null) {
                    ExifInterface reader = new ExifInterface(stream);
                    int orientation = reader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                            this.rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                            this.rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                            this.rotation = 270;
                            break;
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        case ExifInterface.ORIENTATION_NORMAL:
                        case ExifInterface.ORIENTATION_UNDEFINED:
                        default:
                            this.rotation = 0;
                            break;
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                // The stream is closed whether or not EXIF parsing succeeded.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }
}
