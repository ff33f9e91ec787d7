/*
 * Crops an image off the UI thread, starting from either an in-memory bitmap or a content uri. It
 * then resizes the crop and either returns the bitmap or writes it to an output uri. Each
 * constructor picks one source: the bitmap constructor leaves sourceUri null and the source size
 * at zero, and the uri constructor leaves bitmap null. doInBackground runs on a worker thread and
 * builds a CropResult. onPostExecute runs on the UI thread and passes the result to the view's
 * listener if the view can still be reached; otherwise it recycles any result bitmap.
 */
package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.theartofdev.edmodo.cropper.BitmapUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Task to crop bitmap asynchronously from the UI thread.
 */
public final class CropBitmapTask extends AsyncTask {

    /**
     * Held weakly so a pending crop does not keep the view alive; if the view has been collected
     * by the time the crop ends, onPostExecute skips the listener.
     */
    public final WeakReference<CropImageView> viewRef;

    /**
     * Captured once in the constructor so the background work never has to touch the view itself.
     */
    public final Context context;

    public final Bitmap bitmap;

    public final Uri sourceUri;

    public final float[] cropPoints;

    public final int degrees;

    public final boolean fixAspectRatio;

    public final int aspectRatioX;

    public final int aspectRatioY;

    /**
     * Set only by the uri constructor; when the source is a bitmap, both dimensions stay 0.
     */
    public final int sourceWidth;

    public final int sourceHeight;

    public final int reqWidth;

    public final int reqHeight;

    public final boolean flipHorizontally;

    public final boolean flipVertically;

    public final CropImageView.RequestSizeOptions requestSizeOptions;

    public final Uri outputUri;

    public final Bitmap.CompressFormat outputFormat;

    public final int outputQuality;

    public CropBitmapTask(
            CropImageView cropImageView,
            Bitmap bitmap,
            float[] cropPoints,
            int degreesRotated,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int reqWidth,
            int reqHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.RequestSizeOptions options,
            Uri saveUri,
            Bitmap.CompressFormat saveCompressFormat,
            int saveCompressQuality) {

        // The bitmap-source constructor; cropImageView must not be null, because its context is
        // read right away.
        this.viewRef = new WeakReference<>(cropImageView);
        this.context = cropImageView.getContext();

        this.bitmap = bitmap;
        this.cropPoints = cropPoints;
        this.sourceUri = null;
        this.degrees = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.sourceWidth = 0;
        this.sourceHeight = 0;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.requestSizeOptions = options;
        this.outputUri = saveUri;
        this.outputFormat = saveCompressFormat;
        this.outputQuality = saveCompressQuality;
    }

    public CropBitmapTask(
            CropImageView cropImageView,
            Uri bitmapUri,
            float[] cropPoints,
            int degreesRotated,
            int sourceWidth,
            int sourceHeight,
            boolean fixAspectRatio,
            int aspectRatioX,
            int aspectRatioY,
            int reqWidth,
            int reqHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.RequestSizeOptions options,
            Uri saveUri,
            Bitmap.CompressFormat saveCompressFormat,
            int saveCompressQuality) {

        // The uri-source constructor; bitmap is left null so that doInBackground takes the
        // cropFromUri branch.
        viewRef = new WeakReference<>(cropImageView);
        context = cropImageView.getContext();
        bitmap = null;
        sourceUri = bitmapUri;
        this.cropPoints = cropPoints;
        this.degrees = degreesRotated;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.reqWidth = reqWidth;
        this.reqHeight = reqHeight;
        this.flipHorizontally = flipHorizontally;
        this.flipVertically = flipVertically;
        this.requestSizeOptions = options;
        this.outputUri = saveUri;
        this.outputFormat = saveCompressFormat;
        this.outputQuality = saveCompressQuality;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            if (!isCancelled()) {

                BitmapUtils.CropLoader bitmapSampled;
                // The uri is checked first, so it would win if both sources were set; each
                // constructor sets only one of them. reqWidth and reqHeight reach cropFromUri
                // here, but not cropFromBitmap.
                if (sourceUri != null) {
                    bitmapSampled = BitmapUtils.cropFromUri(context, sourceUri, cropPoints,
                            degrees, sourceWidth, sourceHeight, fixAspectRatio, aspectRatioX, aspectRatioY, reqWidth,
                            reqHeight, flipHorizontally, flipVertically);
                } else if (bitmap != null) {
                    bitmapSampled = BitmapUtils.cropFromBitmap(bitmap, cropPoints,
                            degrees, fixAspectRatio, aspectRatioX, aspectRatioY, flipHorizontally, flipVertically);
                } else {
                    // With no source at all, the result carries a null bitmap and a sample size of
                    // 1 instead of an error.
                    return new CropResult((Bitmap) null, 1);
                }

                Bitmap bitmap =
                        BitmapUtils.resizeBitmap(bitmapSampled.bitmap, reqWidth, reqHeight, requestSizeOptions);

                if (outputUri == null) {
                    return new CropResult(bitmap, bitmapSampled.sampleSize);
                } else {
                    // Once the bitmap has been written out, it is recycled, because the result
                    // carries only the uri and no later code can reach the bitmap.
                    BitmapUtils.writeBitmapToUri(context, bitmap, outputUri, outputFormat, outputQuality);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return new CropResult(outputUri, bitmapSampled.sampleSize);
                }
            }
            // A task cancelled before it starts returns null, and onPostExecute ignores null.
            return null;
        } catch (Exception e) {
            // Any exception from cropping, resizing or writing becomes an error result rather than
            // escaping the worker thread.
            return new CropResult(e, outputUri != null);
        }
    }

    @Override
    public void onPostExecute(Object r) {
        CropResult result = (CropResult) r;
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    // This is set as soon as the view is reachable, even when no listener is
                    // registered, so in that case the bitmap is not recycled below.
                    completeCalled = true;
                    cropImageView.M = null;
                    cropImageView.g();
                    CropImageView.c listener = cropImageView.B;
                    if (listener != null) {
                        listener.a(
                                cropImageView,
                                new CropImageView.b_2(
                                        cropImageView.j,
                                        cropImageView.C,
                                        result.bitmap,
                                        result.uri,
                                        result.error,
                                        cropImageView.getCropPoints(),
                                        cropImageView.getCropRect(),
                                        cropImageView.getWholeImageRect(),
                                        cropImageView.getRotatedDegrees(),
                                        result.sampleSize));
                    }
                }
            }
            // A bitmap that no view received is recycled here, either because the task was
            // cancelled or because the view had been collected.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    /**
     * Each constructor sets just one of bitmap, uri or error and sets the other two to null; the
     * bitmap itself can still be null when there was no source.
     */
    public static final class CropResult {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        public final int sampleSize;

        public CropResult(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = null;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        public CropResult(Uri uri, int sampleSize) {
            this.bitmap = null;
            this.uri = uri;
            this.error = null;
            this.sampleSize = sampleSize;
        }

        /**
         * Error results always report a sample size of 1.
         */
        public CropResult(Exception error, boolean hasOutputUri) {
            this.bitmap = null;
            this.uri = null;
            this.error = error;
            this.sampleSize = 1;
        }
    }
}
