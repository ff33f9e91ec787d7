package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (refused by the registry): an ImageView that
 * holds the loaded image, its rotation and the chosen crop rectangle (the whole image until one is
 * set), with the members, under the names, that the app's crop tasks use. No crop window is drawn.
 */
public class CropImageView extends ImageView {
    /** The loaded image, the uri it came from and its rotation in degrees. */
    public Bitmap j;
    public Uri C;
    public int k;
    /** The running crop (M) and load (L) tasks. */
    public WeakReference<AsyncTask> M;
    public WeakReference<AsyncTask> L;
    /** Told when a crop ends (B) and when an image has loaded (A). */
    public c B;
    public g_2 A;
    private final Rect cropRect = new Rect();

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows a loaded image; the crop rectangle becomes the whole image. */
    public void e(Bitmap bitmap, int imageResource, Uri imageUri, int loadSampleSize, int degreesRotated) {
        j = bitmap;
        C = imageUri;
        k = degreesRotated;
        setImageBitmap(bitmap);
        cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /** A task started or ended; there is no progress bar to show or hide here. */
    public void g() {
    }

    /** The rectangle the user chose, in the image's pixels. */
    public void setCropRect(Rect rect) {
        cropRect.set(rect);
    }

    /**
     * Before any image is shown this gives the empty rectangle it started with, while the
     * library's view gives null when it has no image.
     */
    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    /** The crop rectangle's corners, clockwise from the top left, as x, y pairs. */
    public float[] getCropPoints() {
        return new float[]{cropRect.left, cropRect.top, cropRect.right, cropRect.top,
                cropRect.right, cropRect.bottom, cropRect.left, cropRect.bottom};
    }

    public Rect getWholeImageRect() {
        return j == null ? null : new Rect(0, 0, j.getWidth(), j.getHeight());
    }

    public int getRotatedDegrees() {
        return k;
    }

    /** How a cropped image is brought to the requested size. */
    public enum RequestSizeOptions {
        NONE, RESIZE_INSIDE, RESIZE_EXACT
    }

    /** Told of a finished crop. */
    public interface c {
        void a(CropImageView view, b_2 result);
    }

    /** Told of a loaded image, or of why it failed. */
    public interface g_2 {
        void a(CropImageView view, Uri uri, Exception error);
    }

    /** A finished crop: the cropped bitmap, or the uri it was written to, or the error. */
    public static class b_2 {
        public final Bitmap originalBitmap;
        public final Uri originalUri;
        public final Bitmap bitmap;
        public final Uri uri;
        public final Exception error;
        public final float[] cropPoints;
        public final Rect cropRect;
        public final Rect wholeImageRect;
        public final int rotation;
        public final int sampleSize;

        public b_2(Bitmap originalBitmap, Uri originalUri, Bitmap bitmap, Uri uri, Exception error, float[] cropPoints,
                   Rect cropRect, Rect wholeImageRect, int rotation, int sampleSize) {
            this.originalBitmap = originalBitmap;
            this.originalUri = originalUri;
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.wholeImageRect = wholeImageRect;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
        }
    }
}
