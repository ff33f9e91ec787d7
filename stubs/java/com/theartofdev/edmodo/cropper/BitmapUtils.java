package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android-Image-Cropper's bitmap helpers (refused by the registry), which the app's
 * crop tasks call: decoding an image sampled down to a size, cropping it to the chosen rectangle
 * (after rotation and flips), resizing the result and writing it out, all with Bitmap calls.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** A decoded or cropped bitmap with the sample size it was decoded at. */
    public static final class CropLoader {
        public final Bitmap bitmap;
        public final int sampleSize;

        public CropLoader(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /** A bitmap with the rotation its EXIF orientation asks for. */
    public static final class ExifRotation {
        public final Bitmap bitmap;
        public final int degrees;

        public ExifRotation(Bitmap bitmap, int degrees) {
            this.bitmap = bitmap;
            this.degrees = degrees;
        }
    }

    /** Decodes the image, halving its size while it stays at least the requested one. */
    public static CropLoader decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        byte[] data;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Can't open " + uri);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            data = bytes.toByteArray();
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sampleSize = 1;
        while (reqWidth > 0 && reqHeight > 0
                && bounds.outWidth / (sampleSize * 2) >= reqWidth && bounds.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("Not an image: " + uri);
        }
        return new CropLoader(bitmap, sampleSize);
    }

    /** Crops the image behind the uri; the points are in the full image's pixels. */
    public static CropLoader cropFromUri(Context context, Uri uri, float[] points, int degrees, int orgWidth, int orgHeight,
                                         boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int reqWidth, int reqHeight,
                                         boolean flipHorizontally, boolean flipVertically) throws IOException {
        CropLoader decoded = decodeSampledBitmap(context, uri, reqWidth, reqHeight);
        float[] scaled = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = points[i] / decoded.sampleSize;
        }
        CropLoader cropped = cropFromBitmap(decoded.bitmap, scaled, degrees, fixAspectRatio, aspectRatioX, aspectRatioY,
                flipHorizontally, flipVertically);
        return new CropLoader(cropped.bitmap, decoded.sampleSize);
    }

    /**
     * Rotates and flips the bitmap, then cuts out the rectangle that bounds the points (shrunk to
     * the aspect ratio when it is fixed), kept inside the image.
     */
    public static CropLoader cropFromBitmap(Bitmap bitmap, float[] points, int degrees, boolean fixAspectRatio,
                                            int aspectRatioX, int aspectRatioY, boolean flipHorizontally, boolean flipVertically) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        Bitmap turned = matrix.isIdentity() ? bitmap
                : Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = 0, bottom = 0;
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        int x = Math.max(0, Math.round(left));
        int y = Math.max(0, Math.round(top));
        int width = Math.min(turned.getWidth(), Math.round(right)) - x;
        int height = Math.min(turned.getHeight(), Math.round(bottom)) - y;
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            if (width * aspectRatioY > height * aspectRatioX) {
                width = height * aspectRatioX / aspectRatioY;
            } else {
                height = width * aspectRatioY / aspectRatioX;
            }
        }
        return new CropLoader(Bitmap.createBitmap(turned, x, y, Math.max(1, width), Math.max(1, height)), 1);
    }

    /** Brings the bitmap to the requested size: exactly, or inside it keeping its shape. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.RequestSizeOptions options) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0 || options == null || options == CropImageView.RequestSizeOptions.NONE) {
            return bitmap;
        }
        if (options == CropImageView.RequestSizeOptions.RESIZE_EXACT) {
            return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
        }
        // Every option but NONE and RESIZE_EXACT only shrinks here; in the library RESIZE_FIT also
        // enlarges, and SAMPLING leaves the bitmap as it is.
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        return scale >= 1 ? bitmap : Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Writes the bitmap to the uri, compressed as given. */
    public static void writeBitmapToUri(Context context, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality)
            throws IOException {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(format, quality, out);
        }
    }
}
