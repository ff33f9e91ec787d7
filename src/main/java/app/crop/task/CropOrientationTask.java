/*
 * Loads an image from a uri off the UI thread, downsampled toward a size derived from the screen.
 * It reads the image's EXIF orientation as a rotation in degrees and hands the bitmap and rotation
 * to the view on the UI thread. The constructor works out the target size once. doInBackground
 * builds an OrientationResult, or an error result if decoding throws. onPostExecute applies a
 * successful result to the view, always notifies the listener when the view is reachable, and
 * recycles the bitmap when no view took it.
 */
package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import com.theartofdev.edmodo.cropper.BitmapUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Task that decodes the image of a uri and reads its exif orientation off the UI thread.
 */
public final class CropOrientationTask extends AsyncTask {
    public final Uri sourceUri;
    public final WeakReference<CropImageView> viewRef;
    public final Context context;
    public final int reqWidth;
    public final int reqHeight;

    public CropOrientationTask(CropImageView cropImageView, Uri sourceUri) {

        this.sourceUri = sourceUri;
        viewRef = new WeakReference<>(cropImageView);
        context = cropImageView.getContext();

        DisplayMetrics metrics = cropImageView.getResources().getDisplayMetrics();
        // On dense screens the target is the screen size in density-independent units; for
        // example, 1080x1920 pixels at density 3 gives 360x640. At density 1 or lower, the pixel
        // size is used as is.
        double scale = metrics.density > 1 ? 1f / metrics.density : 1d;
        reqWidth = (int) (scale * metrics.widthPixels);
        reqHeight = (int) (scale * metrics.heightPixels);
    }

    @Override
    public Object doInBackground(Object[] objects) {
        try {
            if (!isCancelled()) {
                // decode source uri using exif orientation
                BitmapUtils.CropLoader decodeResult =
                        BitmapUtils.decodeSampledBitmap(context, sourceUri, reqWidth, reqHeight);
                // A second cancellation check after the decode lets the task skip opening the
                // stream a second time to read EXIF.
                if (!isCancelled()) {
                    Bitmap bitmap = decodeResult.bitmap;
                    ExifInterface exif = null;
                    // Failures to open or parse EXIF are swallowed, and exif stays null, which
                    // leads to a rotation of 0.
                    try {
                        InputStream is = context.getContentResolver().openInputStream(sourceUri);
                        if (is != null) {
                            exif = new ExifInterface(is);
                            try {
                                is.close();
                            } catch (Exception ignored) {
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    BitmapUtils.ExifRotation orientationResult;
                    if (exif != null) {
                        int orientation =
                                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        int rotate = 0;
                        // Only the three plain rotations are mapped; a missing tag, a normal
                        // orientation and the flipped or transposed variants all give 0.
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }

                        orientationResult = new BitmapUtils.ExifRotation(bitmap, rotate);
                    } else {
                        orientationResult = new BitmapUtils.ExifRotation(bitmap, 0);
                    }

                    return new OrientationResult(sourceUri, orientationResult.bitmap, decodeResult.sampleSize,
                            orientationResult.degrees);
                }
            }
        } catch (Exception e) {
            // The uri is kept alongside the error so the listener can tell which source failed.
            return new OrientationResult(sourceUri, e);
        }

        // The task returns null when it is cancelled, and onPostExecute ignores null.
        return null;
    }

    @Override
    public void onPostExecute(Object r) {
        OrientationResult result = (OrientationResult) r;
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.L = null;
                    cropImageView.g();
                    // The view's state is updated only on success, while the listener below is
                    // called for both success and error.
                    if (result.error == null) {
                        cropImageView.k = result.degrees;
                        cropImageView.e(result.bitmap, 0, result.uri, result.sampleSize, cropImageView.k);
                    }
                    CropImageView.g_2 listener = cropImageView.A;
                    if (listener != null) {
                        listener.a(cropImageView, result.uri, result.error);
                    }
                }
            }

            // The decoded bitmap is recycled when it never reached a view, that is, on
            // cancellation or after the view was collected.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }

    public static final class OrientationResult {
        public final Uri uri;

        public final int degrees;

        public final Bitmap bitmap;

        public final int sampleSize;

        public final Exception error;

        public OrientationResult(Uri uri, Bitmap bitmap, int sampleSize, int degrees) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.degrees = degrees;
            this.error = null;
        }

        /**
         * The error form sets bitmap to null and sampleSize and degrees to 0.
         */
        public OrientationResult(Uri uri, Exception error) {
            this.uri = uri;
            this.bitmap = null;
            this.sampleSize = 0;
            this.degrees = 0;
            this.error = error;
        }
    }
}
