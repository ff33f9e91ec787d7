/*
 * Queues a file with Android's DownloadManager and follows that download through the system
 * downloads table until it succeeds or fails. startDownload stores the url, title, path, forum id
 * and listener in fields, builds a request (with forum headers when a forum status is given),
 * enqueues it and registers a DownloadObserver. The observer's onChange reads the status of the
 * stored downloadId. On the first failure it calls startDownload again from those fields; on
 * success or a second failure it clears the presenter's downloading flag. Because all of this
 * lives in instance fields, one instance tracks one download at a time.
 */
package app.forum.follow;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.context.AttachmentCallbackHolder;
import app.context.AttachmentView;
import app.context.DelayedEnableRunnable;
import app.forum.cache.AppUtils;
import app.mvp.view.ContextView;
import app.settings.notify2.MainSettingsFragment;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.ForumStatusCache2;
import app.util.SettingsUtil;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;

import java.io.File;
import java.util.ArrayList;

public class FileDownloader {
    /**
     * The observer is registered on this URI with descendants included, so a change to any row
     * notifies it; onChange narrows the query to downloadId itself.
     */
    public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    public Context context;
    public DownloadManager downloadManager;
    /**
     * Id returned by enqueue, 0 until a request has been queued; overwritten by every call to
     * startDownload, including the retry.
     */
    public long downloadId = 0;
    public String url;
    public String title;
    public String filePath;
    public int forumId;
    /**
     * Only compared with 0, so a failure starts exactly one new download and the next failure ends
     * the attempts.
     */
    public int retryCount = 0;
    public DownloadObserver observer;
    public DownloadListener listener = null;

    public class DownloadObserver extends ContentObserver {
        public DownloadObserver(Handler handler) {
            // The handler argument is not passed on; with a null handler the framework calls
            // onChange off the main thread, so UI work must go through runOnUiThread as the
            // success branch does.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // A query by id yields at most one row; the cursor may be null, which both the
            // moveToFirst test and the final close guard against.
            Cursor cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // The literal column names "status" and "reason" are the values of
                // DownloadManager.COLUMN_STATUS and COLUMN_REASON.
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                int reason = cursor.getInt(cursor.getColumnIndex("reason"));
                switch (status) {
                    case DownloadManager.STATUS_FAILED:
                        ErrorLogger.log(Log.VERBOSE, FileDownloader.class.getSimpleName(), "FAILED");
                        ErrorLogger.log(Log.VERBOSE, FileDownloader.class.getSimpleName(), "Reason: " + reason);
                        try {
                            // Unregistered before the retry because startDownload registers a new
                            // observer; any exception from unregistering is ignored.
                            context.getContentResolver().unregisterContentObserver(observer);
                        } catch (Exception ignored) {}
                        // Retry once before giving up
                        if (retryCount == 0) {
                            retryCount++;
                            // The retry passes this.filePath, which the first call already
                            // replaced with the download path joined to the title. The forum
                            // status is looked up again by forumId; a null lookup sends the retry
                            // without forum headers.
                            startDownload(url, title, filePath,
                                    ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId), listener);
                        } else if (listener != null) {
                            ((AttachmentCallbackHolder) listener).presenter.downloading = false;
                        }
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        ErrorLogger.log(Log.VERBOSE, FileDownloader.class.getSimpleName(), "STATUS_SUCCESSFUL");
                        try {
                            context.getContentResolver().unregisterContentObserver(observer);
                        } catch (Exception ignored) {}
                        if (listener != null) {
                            AttachmentCallbackHolder holder = (AttachmentCallbackHolder) listener;
                            holder.presenter.downloading = false;
                            // The success path unregisters the observer.
                            ContextView view = holder.presenter.getView();
                            if (view != null && view.getHostContext() != null) {
                                ((Activity) view.getHostContext()).runOnUiThread(new DelayedEnableRunnable(holder));
                            }
                        }
                        break;
                    case DownloadManager.STATUS_PAUSED:
                        // A paused download resumes on its own, so the observer stays registered.
                        break;
                    // Pending and running downloads land here; the observer stays registered and
                    // waits for the next change.
                    default:
                        break;
                }
            }
            // Closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public interface DownloadListener {
    }

    /**
     * The system DownloadManager is fetched once; the stored context also supplies the content
     * resolver, strings and preferences.
     */
    public FileDownloader(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void startDownload(String url, String title, String filePath,
                              ForumStatus forumStatus, DownloadListener listener) {
        // Fields are set before anything can fail, so the observer's retry can call this method
        // again with the same values.
        this.listener = listener;
        if (forumStatus != null) {
            // With a null forumStatus, forumId keeps its previous value.
            forumId = forumStatus.getId();
        }
        this.url = url;
        this.title = title;
        this.filePath = filePath;
        ArrayList<String> failedReasons = new ArrayList<>();
        ArrayList<Long> downloadIds = new ArrayList<>();
        ArrayList<String> downloadUrls = new ArrayList<>();

        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        ArrayList<String> downloadPaths = new ArrayList<>();

        DownloadManager.Request request = null;
        try {
            // If parsing fails or the Request constructor throws (it rejects schemes other than
            // http and https), request stays null and nothing is enqueued or observed.
            Uri downloadUri = Uri.parse(url);
            request = new DownloadManager.Request(downloadUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (request != null) {
            request.setTitle(title);
            if (forumStatus != null) {
                // Only send the forum cookie to the forum's own domain
                if (ActivityUtils.getDomain(forumStatus.getUrl())
                        .equalsIgnoreCase(ActivityUtils.getDomain(url))) {
                    request.addRequestHeader("Cookie", forumStatus.getCookie());
                }
                // Referer carries the forum's origin even when the file is on another host.
                request.addRequestHeader("Referer", ActivityUtils.getOrigin(forumStatus.getUrl()));
                request.addRequestHeader("Connection", "keep-alive");
                request.addRequestHeader("Accept", "*/*");
                request.addRequestHeader("User-Agent", UserAgent.getUserAgent(context, forumStatus));
                request.addRequestHeader("Accept-Language", AppUtils.getLanguageCode(context));
                if (forumStatus.getUseZip()) {
                    request.addRequestHeader("Accept-Encoding", "gizp");
                }
            }
            // The notification stays after the download finishes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDescription(context.getString(R.string.download));
            File downloadDir = new File(SettingsUtil.getDownloadPath(context));
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
            this.filePath = StringHelper.appendTwoStrings(
                    new StringBuilder().append(SettingsUtil.getDownloadPath(context)),
                    File.separator, title);
            // The MIME type comes from the title's extension, e.g. "report.pdf" gives "pdf" and
            // then "application/pdf"; an unknown extension gives null.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(title)));
            request.allowScanningByMediaScanner();
            int noFlag = MainSettingsFragment.NO_FLAG;
            // The file goes into the public directory named by the "prefernece.download"
            // preference (default DEFAULT_DOWNLOAD_DIR), with the title as its name.
            request.setDestinationInExternalPublicDir(
                    PreferenceManager.getDefaultSharedPreferences(context).getString(
                            "prefernece.download", SettingsUtil.DEFAULT_DOWNLOAD_DIR),
                    title);
            // The id is stored before the observer exists, so every onChange queries this
            // download.
            downloadId = downloadManager.enqueue(request);
            // A new observer on each call; earlier ones are removed only in the failed and
            // successful branches.
            observer = new DownloadObserver(null);
            context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);
        }
    }
}
