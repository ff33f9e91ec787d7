/*
 * Rx source that emits the InputStream to upload for an UploadRequest. Image uploads with a
 * non-zero resize level are measured and decoded with a power-of-two downscale. They are then
 * rotated, written as a quality-100 JPEG into an app-private cache file, and reopened from there.
 * Other requests stream the original content unchanged. The subscriber gets the stream and
 * completion when it reports available bytes, otherwise an error.
 */
package app.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.forum.cache.AppUtils;
import app.post.data.UploadRequest;
import app.text.StringHelper;
import app.util.ErrorLogger;

import com.syledor.tools.uploadservice.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

public final class ImageStreamProducer implements Action1 {
    public final UploadManager uploadManager;
    public final UploadRequest uploadInfo;

    @Override
    public final void call(Object o) {
        Observer observer = (Emitter) o;
        InputStream inputStream = null;
        if (uploadManager.isImageUpload(this.uploadInfo) && uploadInfo.resizeLevel != 0) {
            ContentResolver contentResolver = uploadManager.context.getContentResolver();
            InputStream originStream = uploadManager.openUploadStream(this.uploadInfo, contentResolver);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads the pixel size without allocating the bitmap, but it
            // still reads from the stream.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(originStream, null, options);
            int w = options.outWidth;
            int h = options.outHeight;
            // Example for a 4000x3000 source: 2000x1500 with factor 2, then 1000x750 with factor
            // 4. A side of exactly 1024 is still halved.
            int inSampleSize = 1;
            int MAX_SIZE = 1024;
            // halve until both sides are below MAX_SIZE, doubling the downscale factor each time
            while (w >= MAX_SIZE || h >= MAX_SIZE) {
                w /= 2;
                h /= 2;
                inSampleSize *= 2;
            }
            // Resize level 2 halves once more, so the 4000x3000 example decodes at factor 8, about
            // 500x375.
            if (uploadInfo.resizeLevel == 2) {
                inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // Decoding applies the downscale directly through inSampleSize, so the matrix below
            // does not scale again.
            options.inSampleSize = inSampleSize;
            try {
                // The stream is rewound when it supports that. Otherwise, or if reset throws, it
                // is closed and reopened, because the bounds decode has already read from it.
                if (originStream.markSupported()) {
                    originStream.reset();
                } else {
                    try {
                        originStream.close();
                    } catch (Exception ignored) {
                    }
                    originStream = uploadManager.openUploadStream(this.uploadInfo, contentResolver);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                if (originStream != null) {
                    try {
                        originStream.close();
                    } catch (Exception ignored) {
                    }
                }

                originStream = uploadManager.openUploadStream(this.uploadInfo, contentResolver);
            }
            Bitmap loadBitmap = BitmapFactory.decodeStream(originStream, null, options);
            // Output goes to the app-private upload-cache directory under a millisecond-stamped
            // name, so repeated uploads write separate files.
            File outFile = new File(uploadManager.context.getDir("upload-cache", Context.MODE_PRIVATE),
                   StringHelper.newBuilderFromString( "upload-cache-image").append(System.currentTimeMillis()).toString());
            if (!outFile.exists()) {
                try {
                    outFile.createNewFile();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            FileOutputStream resizeOut = null;

            try {
                resizeOut = new FileOutputStream(outFile);
                // Rotation comes from AppUtils.getImageRotation for the request's uri, since
                // BitmapFactory does not apply EXIF orientation on its own.
                int degree = AppUtils.getImageRotation(this.uploadManager.context, uploadInfo.uri);
                Matrix matrix = new Matrix();
                int height = loadBitmap.getHeight();
                int width = loadBitmap.getWidth();
                matrix.postRotate(degree);
                float scaleRatio = 1f;
                matrix.postScale(scaleRatio, scaleRatio);
                Bitmap rotateBitmap = Bitmap.createBitmap(loadBitmap, 0, 0, width, height, matrix, true);
                // Quality 100 keeps recompression loss low; the size reduction comes from the
                // sample factor.
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, resizeOut);

                try {
                    rotateBitmap.recycle();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                try {
                    resizeOut.close();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // The upload reads from the cache file, which is opened only after the writer is
                // closed.
                inputStream = new FileInputStream(outFile);
            }catch (Exception e) {
                // If decoding returned null or writing failed, the error is logged and inputStream
                // stays null, which leads to the "Cannot read image" error below.
                ErrorLogger.log(e);
            } finally {
                // Cleanup runs on both outcomes: the decoded bitmap is recycled and the writer is
                // closed again.
                if (loadBitmap != null && !loadBitmap.isRecycled()) {
                    loadBitmap.recycle();
                }
                if (resizeOut != null) {
                    try {
                        resizeOut.close();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }else {
            inputStream = uploadManager.openUploadStream(this.uploadInfo, uploadManager.context.getContentResolver());
        }

        try {
            // A null stream, or one reporting zero available bytes, is treated as unreadable.
            if (inputStream != null && inputStream.available() != 0) {
                observer.onNext(inputStream);
                observer.onCompleted();
            } else {
                RuntimeException error = new RuntimeException("Cannot read image");
                observer.onError(error);
            }
        } catch (Exception e) {
            observer.onError(e);
        }
    }

    public ImageStreamProducer(UploadManager uploadManager, UploadRequest uploadInfo) {
        this.uploadManager = uploadManager;
        this.uploadInfo = uploadInfo;
    }
}
