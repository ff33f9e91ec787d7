/*
 * Starts attachment and image uploads for one forum, giving each a sequential integer id and
 * tracking the ids so that cancelUpload can find and cancel the matching HTTP calls by request
 * tag. upload picks uploadImage for image MIME types other than GIF, which recompresses to JPEG
 * and sends bytes, and uploadFile otherwise, which sends a file path or a stream depending on the
 * URI scheme. Both store the id and URI on the caller's BaseUploadCallback and attach it to the
 * UploadFeature, then record the id and advance the counter. prepareImageStream and compressToSize
 * rotate, downscale and recompress a local image to fit size limits, and the nested callback
 * classes narrow the four-method UploadCallback to smaller result handlers.
 */
package com.syledor.tools.uploadservice;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import app.cache.dir.CacheDirHelper;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.image.ImageCompressor;
import app.model.UserProfilePrefs;
import app.network.request.EngineCache;
import app.network.request.TkHttpUtils;
import app.network.request.OkHttpManager;
import app.onboarding2.OnboardingAvatarFragment;
import app.post.data.StringHolder;
import app.post.data.UploadRequest;
import app.text.StringHelper;
import app.upload.ForumAttachmentFeature;
import app.upload.ImageUploadFeature;
import app.util.ErrorLogger;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;

import okhttp3.Call;

public class UploadManager {
    public Context context;
    public ForumStatus forumStatus;
    /**
     * Ids issued by uploadImage and uploadFile, kept in insertion order; cancelUpload acts only on
     * ids found here and removes them.
     */
    public LinkedHashSet<Integer> uploadIds;
    /**
     * Next id to hand out; starts at 0 and rises by one after each uploadImage or uploadFile call
     * that gets past its null checks, whether or not a request was actually sent.
     */
    public int nextUploadId;

    public UploadManager(Context context, ForumStatus forumStatus) {
        // Keeps the application context so the manager does not hold on to a shorter-lived
        // Activity.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;

        uploadIds = new LinkedHashSet<Integer>();
        nextUploadId = 0;
    }

    /**
     * Unknown or already cancelled ids do nothing. Queued and running calls are searched on both
     * the forum engine's client and the shared OkHttpManager client, because a request for this id
     * may be on either one.
     */
    public void cancelUpload(int uploadId) {
        if (uploadIds.contains(uploadId)) {
            TkHttpUtils engine = EngineCache.InstanceHolder.INSTANCE.getEngine(context, forumStatus.melvodexForum);
            Integer tag = uploadId;
            // requests are tagged with their upload id
            for (Call call : engine.client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : engine.client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            OkHttpManager manager = OkHttpManager.getInstance(context);
            for (Call call : manager.client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : manager.client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            // Removed only after all four scans, so a second cancel for the same id is a no-op.
            uploadIds.remove(uploadId);
        }
    }

    /**
     * Image types go through recompression and everything else is sent as is; the result arrives
     * through the callback's onUploadResult.
     */
    public void upload(UploadRequest request, Uri fileUri, UrlUploadCallback uploadCallback) {
        UploadFeature uploadMethod = isImageUpload(request) ?
                new ForumAttachmentFeature(context, forumStatus, request) :
                new ForumAttachmentFeature(context, forumStatus, request);
        if (isImageUpload(request)) {
            uploadImage(uploadMethod, fileUri, uploadCallback);
        } else {
            uploadFile(uploadMethod, fileUri, uploadCallback);
        }
    }

    @Deprecated
    public void uploadWithOptions(UploadRequest request, Uri fileUri, boolean autoResizeLargeImage, ResponseUploadCallback uploadCallback) {
        // Images are recompressed only when autoResizeLargeImage is true; otherwise even an image
        // goes through uploadFile unchanged.
        if (isImageUpload(request) && autoResizeLargeImage) {
            uploadImage(new ImageUploadFeature(context, forumStatus, request), fileUri, uploadCallback);
        } else {
            uploadFile(new ImageUploadFeature(context, forumStatus, request), fileUri, uploadCallback);
        }
    }

    /**
     * Opening errors are logged rather than thrown, so the result may be null and callers must
     * check it.
     */
    public final InputStream openUploadStream(UploadRequest request, ContentResolver contentResolver) {
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(request.uri);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            try {
                if (inputStream == null || inputStream.available() == 0) {
                    final File videoTempFile = new File("");
                    if (videoTempFile.exists()) {
                        inputStream = new FileInputStream(videoTempFile);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return inputStream;
    }

    /**
     * callback must be a BaseUploadCallback, because the id and URI are written into it before
     * anything else; a null URI or callback returns without using an id.
     */
    public final void uploadImage(UploadFeature feature, Uri fileUri, UploadCallback callback) {
        if (fileUri == null || callback == null)
            return;

        // Without forum status, the size limit falls back to 0x1000.
        int maxJpgSectionSize = forumStatus == null ? 0x1000 : forumStatus.getMaxJpgSize();
        ((BaseUploadCallback)callback).fileUri = fileUri;
        ((BaseUploadCallback)callback).uploadId = nextUploadId;
        feature.callback = callback;

        ImageCompressor compressor = new ImageCompressor(context, fileUri);
        compressor.compressImage(maxJpgSectionSize);
        UploadRequest request = feature.params;
        final String contentType = request.mimeType;
        final String fileName = request.fileName;
        String newFileName = null;
        request.mimeType = isImageUpload(request) ? "image/jpeg" : contentType;
        // Swaps the extension to match the JPEG output: "photo.png" becomes "photo.jpg". A name
        // with no dot makes substring throw on index -1, which leaves newFileName null, so the
        // original name is kept.
        try {
            newFileName = fileName.substring(0, fileName.lastIndexOf("."));
            newFileName += ".jpg";
        } catch (Exception e) {

        }
        request.fileName = StringUtils.isEmptyString(newFileName) ? fileName : newFileName;
        ByteArrayOutputStream outputStream = compressor.outputStream;
        // If compression produced no stream, no callback method is called at all, yet the id below
        // is still recorded and used up.
        if (outputStream != null) {
            byte[] content = outputStream.toByteArray();
            // Same value that was stored on the callback above, so results and cancelUpload refer
            // to one id.
            Integer uploadId = nextUploadId;
            final UploadFeature.UploadTo sendMethod = feature.getUploadTo();
            feature.callback.onStart();
            // An empty result is reported as FILE_NOT_EXIST after onStart, so in this method
            // onStart always comes before either outcome.
            if (content != null && content.length != 0)
                feature.doUpload(sendMethod, content, uploadId);
            else
                feature.callback.onFailure(FailType.FILE_NOT_EXIST, feature.failMessage);

            // The bitmap and stream are released only after doUpload has been given the byte copy
            // made by toByteArray.
            if (compressor.bitmap != null) {
                compressor.bitmap.recycle();
            }

            if (compressor.outputStream != null) {
                try {
                    compressor.outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The id is recorded after the request has started; incrementing last keeps the value
        // passed to the feature equal to the one stored on the callback.
        uploadIds.add(nextUploadId);
        ++nextUploadId;
    }

    /**
     * Same callback requirements as uploadImage, but the file is sent without recompression.
     */
    public final void uploadFile(UploadFeature feature, Uri fileUri, UploadCallback callback) {
        if (fileUri == null || callback == null)
            return;

        ((BaseUploadCallback)callback).fileUri = fileUri;
        ((BaseUploadCallback)callback).uploadId = nextUploadId;
        feature.callback = callback;

        String scheme = fileUri.getScheme();
        // A URI without a scheme is treated as a plain file path.
        if (scheme == null) {
            feature.uploadFile(fileUri.getPath(), nextUploadId);

        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String resolvePath = ForumHelper.resolveFilePath(context, fileUri);

            // When the content URI resolves to no file path, the data is streamed instead; if
            // opening fails, a null stream is still passed on for the feature to handle.
            if (resolvePath == null) {
                UploadFile uploadFile = new UploadFile(fileUri);
                InputStream uploadStream;

                try {
                    uploadStream = uploadFile.source.openStream(context);
                } catch (Exception e) {
                    uploadStream = null;
                }

                feature.uploadStream(uploadStream, nextUploadId);
            } else {
                feature.uploadFile(resolvePath, nextUploadId);
            }

        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            // file URIs use their path directly. Any other scheme matches no branch, so nothing is
            // sent, yet the id below is still used up.
            feature.uploadFile(fileUri.getPath(), nextUploadId);
        }

        uploadIds.add(nextUploadId);
        ++nextUploadId;
    }

    /**
     * Rotates the image upright, writes it as a full-quality JPEG into the upload_caches
     * directory, downsamples it if either side exceeds the bounds, and then recompresses it if it
     * is still at or above maxFileSize. A failure to write the first JPEG surfaces as a
     * RuntimeException.
     */
    public final InputStream prepareImageStream(int maxWidth, int maxHeight, int maxFileSize, final File source) throws FileNotFoundException, RuntimeException {
        // The rotation is applied through postRotate, so it is read as degrees; 0 leaves the
        // identity matrix.
        int orientation = AppUtils.getImageRotation(context, Uri.fromFile(source));
        final Matrix matrix = new Matrix();
        if (orientation != 0)
            matrix.postRotate(orientation);

        Bitmap normalized = BitmapFactory.decodeFile(source.getPath());
        Bitmap temp = Bitmap.createBitmap(normalized, 0, 0, normalized.getWidth(), normalized.getHeight(), matrix, false);

        final File cacheDir = CacheDirHelper.INSTANCE.getCacheSubdir(context, "upload_caches");
        // The file is named upload_ followed by the current time in milliseconds.
        final File uploadDir = new File(cacheDir, StringHelper.newBuilderFromString("upload_").append(System.currentTimeMillis()).toString());

        try {
            if (!temp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(uploadDir)))
                throw new RuntimeException("process failed");

        } catch (FileNotFoundException e) {
            throw new RuntimeException("process failed");

        } finally {
            normalized.recycle();
            temp.recycle();
        }


        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read here, so the rotated JPEG is not decoded into memory a
        // second time.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(uploadDir.getPath(), options);

        if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
            // The sample size doubles from 2 until both sides fit. Example: 4000x3000 against a
            // 1024x1024 bound tries 2 (2000x1500, too big), then 4 (1000x750), so inSampleSize
            // ends at 4.
            int inSampleSize = 2;
            while (options.outWidth/inSampleSize > maxWidth || options.outHeight/inSampleSize > maxHeight)
                inSampleSize = inSampleSize << 1;

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            Bitmap smallImage = BitmapFactory.decodeFile(uploadDir.getPath(), options);

            File toUpload = new File(CacheDirHelper.INSTANCE.getCacheSubdir(context, "upload_caches"),
                    StringHelper.newBuilderFromString("upload_").append(System.currentTimeMillis()).toString());
            smallImage.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(toUpload));
            smallImage.recycle();

            // A file already under the limit is streamed as it is; otherwise it is recompressed in
            // place first.
            return toUpload.length() < maxFileSize ? new FileInputStream(toUpload) :
                    new FileInputStream(compressToSize(toUpload, maxFileSize, 90));

        } else {
            return uploadDir.length() < maxFileSize ? new FileInputStream(uploadDir) :
                    new FileInputStream(compressToSize(uploadDir, maxFileSize, 90));
        }
    }

    /**
     * Rewrites the file in place. Each pass decodes the previous result and saves it at ten points
     * lower quality, until it fits or the quality is no longer above 50. Starting at 90, this
     * allows at most four passes (90, 80, 70, 60), and the file is returned even if it is still
     * too large.
     */
    public final File compressToSize(final File compressTarget, final long maxFileSize, int quality) throws FileNotFoundException {
        if (compressTarget.length() > maxFileSize && quality > 50) {
            Bitmap smallImage = BitmapFactory.decodeFile(compressTarget.getPath());
            smallImage.compress(Bitmap.CompressFormat.JPEG, quality, new FileOutputStream(compressTarget));
            smallImage.recycle();
            return compressToSize(compressTarget, maxFileSize, quality - 10);
        } else {
            return compressTarget;
        }
    }

    /**
     * Example: "image/png" counts as an image upload, while "image/gif" and a null MIME type do
     * not.
     */
    public final boolean isImageUpload(final UploadRequest request) {
        return request.mimeType != null &&
                request.mimeType.contains("image/") &&
                !request.mimeType.contains("gif");
    }

    public static abstract class EmptyUploadCallback implements UploadCallback {}

    /**
     * Events an upload reports to its caller. onSuccess carries the raw response, an error
     * message, the attachment and an avatar URL, and each subclass below keeps only the part it
     * needs.
     */
    public static interface UploadCallback {
        public void onStart();
        public void onProgress(float progress);
        public void onSuccess(String resultXml, String errorMessage, StringHolder attachment, String avatarUrl);
        public void onFailure(FailType failType, String message);
    }

    /**
     * uploadImage and uploadFile cast every callback to this type and fill in uploadId and fileUri
     * before starting, so subclasses can tell which upload they belong to. Start and progress
     * events are ignored unless a subclass overrides them.
     */
    @Deprecated
    public static abstract class BaseUploadCallback implements UploadCallback {
        public int uploadId;
        public Uri fileUri;

        @Override
        public abstract void onFailure(FailType failType, String message);

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(float progress) {

        }
    }

    @Deprecated
    public static class NoOpUploadCallback extends BaseUploadCallback {
        @Override
        public void onSuccess(String resultXml, String errorMessage, StringHolder attachment, String avatarUrl) {

        }

        @Override
        public void onFailure(FailType failType, String message) {

        }
    }

    /**
     * Passes on only the attachment from onSuccess; the response text, error message and avatar
     * URL are dropped.
     */
    public static abstract class ResponseUploadCallback extends BaseUploadCallback {
        public abstract void onResponse(StringHolder attachment);

        @Override
        public void onSuccess(String resultXml, String errorMessage, StringHolder attachment, String avatarUrl) {
            onResponse(attachment);
        }
    }

    /**
     * Passes on only the response text and error message from onSuccess.
     */
    public static abstract class UrlUploadCallback extends BaseUploadCallback {

        public abstract void onUploadResult(String result, String errorMessage);

        @Override
        public void onSuccess(String resultXml, String errorMessage, StringHolder attachment, String avatarUrl) {
            onUploadResult(resultXml, errorMessage);
        }

    }

    /**
     * Works only on instances that are OnboardingAvatarFragment.AvatarUploadCallback, because
     * onSuccess casts itself to that type. The fragment is reached through a weak reference, so if
     * it has already been collected, the avatar URL is not saved.
     */
    public static abstract class WeakPageUploadCallback extends BaseUploadCallback {

        @Override
        public void onSuccess(String resultXml, String errorMessage, StringHolder attachment, String avatarUrl) {
            OnboardingAvatarFragment.AvatarUploadCallback avatarCallback = (OnboardingAvatarFragment.AvatarUploadCallback) this;
            WeakReference<OnboardingAvatarFragment> fragmentRef = avatarCallback.fragmentRef;
            if (fragmentRef != null && fragmentRef.get() != null) {
                // Preferences are initialised with the fragment's activity before the avatar URL
                // is stored, and the profile is saved and the screen finished only after that.
                UserProfilePrefs.init(avatarCallback.fragmentRef.get().activity);
                UserProfilePrefs.Holder.INSTANCE.setAvatar(avatarUrl);
                avatarCallback.fragmentRef.get().saveProfileAndFinish();
            }
        }
    }

    /**
     * Reason passed to onFailure; uploadImage reports FILE_NOT_EXIST when compression yields no
     * bytes.
     */
    public enum FailType {
        NETWROK_ERROR,
        FILE_SIZE_BIG,
        ADULT_CONTENT,
        FILE_NOT_EXIST,
        EXCEED_LIMITATION,
        DEFAULT
    }
}
