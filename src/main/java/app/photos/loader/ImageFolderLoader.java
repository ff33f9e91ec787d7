/*
 * Scans the device's external media store for images, and for videos too when includeMedia is set,
 * and returns them as a flat list and grouped by parent directory, running the scan on a
 * background thread under the androidx loader lifecycle. loadInBackground queries newest first,
 * keeps only rows whose file exists on disk, and puts the flat list under "images" and the
 * per-directory SelectedImage list under "folders". The last result is cached in cachedFolders and
 * handed back on restart. The cursor of the last successful load stays open with a content
 * observer, so store changes mark the loader for reload. cancellationSignal and observedCursor are
 * shared across threads and touched under the loader's own lock.
 */
package app.photos.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.os.CancellationSignal;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import app.selmemex.subjectdata.constants.PLLogger;
import app.photo.selection.SelectedImage;
import app.util.StringUtils;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageFolderLoader extends AsyncTaskLoader<HashMap<String, ArrayList>> {
    /**
     * Order matters: loadInBackground reads path, name, date and MIME type by indexes 0 to 3 of
     * this array, and index 2 is also the sort column.
     */
    public static final String[] PROJECTION = {MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,MediaStore.Files.FileColumns.DATE_ADDED,MediaStore.Files.FileColumns.MIME_TYPE,MediaStore.Files.FileColumns.SIZE,MediaStore.MediaColumns._ID};
    public HashMap<String, ArrayList> cachedFolders;
    public boolean includeMedia;
    public CancellationSignal cancellationSignal;
    /**
     * Used when includeMedia is true; imageSelection is used otherwise.
     */
    public String mediaSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

    public String imageSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    public ArrayList<SelectedImage> folders = new ArrayList<>();

    /**
     * Attached to each successful load's cursor; a change then starts a new load if the loader is
     * started, or is remembered for the next onStartLoading.
     */
    public final Loader<HashMap<String, ArrayList>>.ForceLoadContentObserver contentObserver = new ForceLoadContentObserver();

    /**
     * Kept open so contentObserver stays attached; closed when a newer load replaces it or on
     * reset.
     */
    private Cursor observedCursor;

    public ImageFolderLoader(Context context, boolean includeMedia) {
        super(context);
        this.includeMedia = includeMedia;
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        // loadInBackground creates and clears the signal under the same lock, so a cancel arriving
        // mid-load reaches the signal the running query was given.
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void deliverResult(HashMap<String, ArrayList> data) {
        // After a reset, results are dropped. While stopped, they are cached but not delivered, so
        // onStartLoading can hand them out later.
        if (!isReset()) {
            cachedFolders = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public HashMap<String, ArrayList> loadInBackground() {
        // Checking cancellation and creating the signal under one lock means a cancel either stops
        // the load here or reaches the signal passed to the query.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }

            cancellationSignal = new CancellationSignal();
        }

        Cursor cursor = null;
        HashMap<String, ArrayList> allData = new HashMap<>();
        folders = new ArrayList<>();

        try {
            if (includeMedia) {
                cursor = PLLogger.query(getContext().getContentResolver(), MediaStore.Files.getContentUri("external"),
                        PROJECTION,
                        mediaSelection,
                        null, PROJECTION[2] + " DESC", cancellationSignal);
            } else {
                cursor = PLLogger.query(getContext().getContentResolver(), MediaStore.Files.getContentUri("external"),
                        PROJECTION,
                        imageSelection,
                        null, PROJECTION[2] + " DESC", cancellationSignal);
            }
            // Exceptions thrown by the query call itself fall outside this inner try and propagate
            // once the finally block has cleared the signal.
            try {
                // An empty result is handled like a failure: the cursor is closed and an empty map returned.
                if (cursor == null || cursor.getCount() <= 0) {
                    throw new RuntimeException("No Pics or Folders");
                }
                cursor.registerContentObserver(contentObserver);
                ArrayList<Image> data = new ArrayList<>();
                cursor.moveToFirst();
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                    long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                    String mime = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[3]));

                    // Rows whose file is missing from disk are neither listed nor grouped.
                    boolean exists = !StringUtils.isEmptyString(path) && new File(path).exists();
                    if (exists) {
                        Image image = null;
                        if(!TextUtils.isEmpty(name)) {
                            image = new Image(path, name, dateTime,mime);
                            data.add(image);
                        }

                        File parentFile = new File(path).getParentFile();
                        if (parentFile == null || !parentFile.exists()) {
                            continue;
                        }
                        // Folders are keyed by absolute parent path. For example,
                        // /sdcard/DCIM/Camera/a.jpg and /sdcard/DCIM/Camera/b.jpg both map to key
                        // /sdcard/DCIM/Camera with title Camera, while a Camera directory
                        // elsewhere stays separate.
                        String key = parentFile.getAbsolutePath();
                        SelectedImage directory = null;
                        // Linear search over the folders found so far, so the scan costs rows
                        // times folders.
                        if (folders != null) {
                            for (SelectedImage folder : folders) {
                                if (TextUtils.equals(folder.key, key)) {
                                    directory = folder;
                                    break;
                                }
                            }
                        }
                        // Rows arrive sorted by DATE_ADDED descending, so the first row seen for a
                        // folder, which becomes its cover, is its newest.
                        if (directory == null) {
                            directory = new SelectedImage();
                            directory.title = parentFile.getName();
                            directory.key = key;
                            directory.image = image; // 每个文件夹展示一张图
                            directory.images = new ArrayList<>();
                            directory.images.add(image);

                            // The folders list is replaced at the start of each load, so a reload
                            // on the same instance starts from an empty list.
                            folders.add(directory);
                        } else {
                            directory.images.add(image);
                        }
                    }

                } while (cursor.moveToNext());

                allData.put("images", data);
                allData.put("folders", folders);
                // The previous cursor is closed only once the new one is ready. The new cursor
                // stays open because its observer must remain attached.
                synchronized (this) {
                    if (observedCursor != null && observedCursor != cursor && !observedCursor.isClosed()) {
                        observedCursor.close();
                    }
                    observedCursor = cursor;
                }
            }catch (RuntimeException e){
                // The cursor is closed here on failure. On success it stays open with the
                // observer registered until the next successful load or a reset.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }finally {
            synchronized (this) {
                // Cleared in finally so a later cancel does not act on a finished query's signal.
                cancellationSignal = null;
            }
        }

        // On the empty or failed path this map is empty, not null; null comes only from a cancel
        // before the query.
        return allData;
    }

    @Override
    public void onCanceled(HashMap<String, ArrayList> data) {
        // A cancelled load's data is never cached, so clearing it simply drops the lists.
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        cancelLoad();

        // Closed under the same lock that loadInBackground uses when it swaps in a new cursor.
        synchronized (this) {
            if (observedCursor != null && !observedCursor.isClosed()) {
                observedCursor.close();
            }
            observedCursor = null;
        }

        // Release the previously loaded data.
        if (cachedFolders != null) {
            cachedFolders.clear();
            cachedFolders = null;
        }
    }

    @Override
    public void onStartLoading() {
        if (cachedFolders != null) {
            if (!isReset()) {
                // Deliver any previously loaded data immediately.
                deliverResult(cachedFolders);
            }
        }

        // A change reported while stopped is picked up via takeContentChanged, forcing a fresh
        // scan even right after cached data was delivered.
        if (takeContentChanged() || cachedFolders == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
}
