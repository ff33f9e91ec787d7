/*
 * Tests UploadManager and ImageCompressor under Robolectric. The upload helper builds an
 * UploadRequest, starts manager.upload and polls the main looper until the Result callback records
 * an attachment id or a failure. One test logs in synchronously, then uploads two text files and
 * expects the second, given the first's group id as token, to land in the same group. Two tests
 * expect failures, one without a forum status and one with a missing file. One test compresses a
 * large gallery photo twice through a registered content provider.
 */
package com.syledor.tools.uploadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import app.image.ImageCompressor;
import app.network.request.EngineListener;
import app.post.data.UploadRequest;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.photo_selector.PhotoSelectorActivityTest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandIns;

/**
 * A file attached on the compose screen: UploadManager sends it to the forum's stand-in as a
 * forum attachment, and a second file given the first one's upload token joins its group.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadManagerTest {

    /**
     * A JUnit rule, so it is applied around each test method.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Fields start null; the polling in upload stops as soon as attachmentId or failure is set.
     */
    private static final class Result extends UploadManager.UrlUploadCallback {
        String attachmentId;
        String groupId;
        String failure;

        @Override
        public void onUploadResult(String result, String errorMessage) {
            attachmentId = result;
            // The second argument, named errorMessage, is kept as the group id, which the grouping
            // test reads and passes back as the next upload token.
            groupId = errorMessage;
        }

        @Override
        public void onFailure(UploadManager.FailType failType, String message) {
            // Stored as the FailType name, a space and the message, for example "DEFAULT "
            // followed by the upload-failed string.
            failure = failType + " " + message;
        }
    }

    private static Result upload(UploadManager manager, File file, String uploadToken) throws InterruptedException {
        UploadRequest request = new UploadRequest();
        request.fileName = file.getName();
        request.mimeType = "text/plain";
        request.uploadToken = uploadToken;
        Result result = new Result();
        manager.upload(request, Uri.fromFile(file), result);
        // Up to 500 waits of 20 ms, about 10 s, each idling the main looper so callbacks posted
        // there run; on timeout both fields stay null and the assertions fail.
        for (int i = 0; i < 500 && result.attachmentId == null && result.failure == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    @Test
    public void attachmentsUploadIntoOneGroup() throws Exception {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setUrl("https://www.community.example/forums");
        forum.setFolder("mobiquo");
        forum.setExt("php");
        // The forum's id, url, folder and ext are what the status is built from.
        ForumStatus status = ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), forum, null);
        // The listener ignores responses and reports no retry; callSyncList blocks until the login
        // reply, which this test does not check.
        new MelvodexEngine(new EngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
            }

            @Override
            public boolean isRetryable() {
                return false;
            }

            @Override
            public void setRetryable(boolean retry) {
            }
        }, status, RuntimeEnvironment.getApplication(), null).callSyncList("login", new ArrayList<>(Arrays.asList(
                "demo".getBytes(StandardCharsets.UTF_8), "demo123".getBytes(StandardCharsets.UTF_8), false, "1")));

        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File plan = new File(dir, "plan.txt");
        File notes = new File(dir, "notes.txt");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write("save half".getBytes(StandardCharsets.UTF_8));
        }
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("index funds".getBytes(StandardCharsets.UTF_8));
        }
        UploadManager manager = new UploadManager(RuntimeEnvironment.getApplication(), status);

        // The first upload has no token, so it must come back with a non-empty group id.
        Result first = upload(manager, plan, null);
        assertEquals(null, first.failure);
        assertNotNull(first.attachmentId);
        assertTrue(first.groupId.length() > 0);
        // Passing the first group id as the token puts the second file in that group, leaving two
        // ids in uploadIds.
        Result second = upload(manager, notes, first.groupId);
        assertEquals(null, second.failure);
        assertEquals(first.groupId, second.groupId);
        assertEquals(2, manager.uploadIds.size());
    }

    /** Without a forum status a forum attachment is not sent, and its upload is reported as failed. */
    @Test
    public void anAttachmentWithoutAForumFails() throws Exception {
        File plan = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        try (FileOutputStream out = new FileOutputStream(plan)) {
            out.write("save half".getBytes(StandardCharsets.UTF_8));
        }
        // A null status makes the upload fail with DEFAULT instead of being sent.
        Result result = upload(new UploadManager(RuntimeEnvironment.getApplication(), null), plan, null);
        assertEquals("DEFAULT " + RuntimeEnvironment.getApplication().getString(com.melvodex.iap.R.string.NewPostAdapter_upload_fail), result.failure);
    }

    /** A gallery's photo: its row (type, name, size, orientation) and its bytes, from a file. */
    public static final class GalleryProvider extends PhotoSelectorActivityTest.MediaStoreProvider {
        /**
         * Robolectric creates the provider itself, so the file is handed over through this static
         * field before setupContentProvider.
         */
        static File photo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // MatrixCursor rejects a row whose length differs from the projection, so callers must
            // ask for exactly four columns: type, name, size and orientation 0.
            cursor.addRow(new Object[] {"image/png", photo.getName(), photo.length(), 0});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** A large gallery photo is scaled down to 1024 px on every compress, the second as the first. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoCompressedTwiceIsScaledBothTimes() throws Exception {
        // Red runs x/8 from 0 to 255, green y/6 from 0 to 255, and blue 128 to 131 from seeded
        // noise, so the image and its PNG size are the same on every run.
        Bitmap source = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
        Random noise = new Random(1);
        for (int y = 0; y < 1536; y++) {
            for (int x = 0; x < 2048; x++) source.setPixel(x, y, Color.rgb(x / 8, y / 6, 128 + noise.nextInt(4)));
        }
        GalleryProvider.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        try (FileOutputStream out = new FileOutputStream(GalleryProvider.photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered under the authority "gallery", which the content URI below uses.
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        ImageCompressor compressor = new ImageCompressor(RuntimeEnvironment.getApplication(), Uri.parse("content://gallery/photo/1"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the dimensions are decoded, not the pixels.
        bounds.inJustDecodeBounds = true;
        // Compressing twice on the same compressor checks that the second result is scaled to 1024
        // px wide, like the first.
        for (int i = 0; i < 2; i++) {
            compressor.compressImage(1024 * 1024);
            byte[] jpeg = compressor.outputStream.toByteArray();
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
            assertEquals(1024, bounds.outWidth);
        }
    }

    /** A photo that can no longer be read is not sent, and its upload is reported as failed. */
    @Test
    public void anUnreadablePhotoFails() {
        UploadRequest request = new UploadRequest();
        request.fileName = "beach.png";
        request.mimeType = "image/png";
        Result result = new Result();
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        // The file was never written; the failure is checked right after upload() returns, with no
        // polling, so FILE_NOT_EXIST must be reported synchronously.
        new UploadManager(RuntimeEnvironment.getApplication(), null).upload(request, Uri.fromFile(gone), result);
        assertEquals("FILE_NOT_EXIST " + RuntimeEnvironment.getApplication().getString(com.melvodex.iap.R.string.NewPostAdapter_upload_fail), result.failure);
    }
}
