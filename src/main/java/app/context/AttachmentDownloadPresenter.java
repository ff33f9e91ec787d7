/*
 * Binds one attachment row and handles its tap. onViewAttached fills in the name, the short file
 * size and either a thumbnail or a generic icon. startDownload checks the target file and either
 * opens it through a content URI or calls download. download marks the presenter busy, disables
 * the row and posts an indeterminate notification keyed by the target path. It then runs the fetch
 * on an IO thread and delivers its events on the main thread to AttachmentDownloadSubscriber.
 */
package app.context;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.format.Formatter;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import app.forum.cache.AppUtils;
import app.post.data.AttachmentViewFactory;
import app.util.SettingsUtil;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Attachment;
import com.syledor.tapatalkpro.activity.R;

import java.io.File;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A post's attachment row: shows its name, size and icon (or thumbnail), and on a tap opens the
 * file kept in the download folder, or downloads it there first with its progress in a
 * notification. Downloading needs the storage permission.
 */
public class AttachmentDownloadPresenter extends AttachmentPresenter implements AttachmentLifecycle {
    /**
     * Used both as the channel's id and as its user-visible name.
     */
    public static final String CHANNEL_ID = "Melvodex";

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    /**
     * Set first thing in download; while it is true, startDownload returns at once.
     */
    public boolean downloading;
    public String localPath;

    public AttachmentDownloadPresenter(AttachmentView view, Attachment attachment, ForumStatus forumStatus) {
        super(view, attachment, forumStatus);
        // Only the last path element of the attachment's name is kept, so a name of
        // "docs/notes.txt" lands as notes.txt directly in the download folder.
        localPath = SettingsUtil.getDownloadPath(view.getHostContext()) + File.separator + new File(attachment.getFileName()).getName();
    }

    @Override
    public void onViewAttached() {
        AttachmentView view = getView();
        if (view == null) return;
        view.setAttachmentNameText(attachment.getFileName());
        view.setAttachmentDescription(Formatter.formatShortFileSize(view.getHostContext(), attachment.getFilesize()));
        if (attachment.isImage() && attachment.isCanViewThumbnail() && attachment.getThumbnail_url() != null) {
            view.setDownloadProgress(attachment.getThumbnail_url(), forumStatus.getId());
        } else {
            view.setFileTypeIcon(R.drawable.asfileicon);
        }
        // The lock shows on an attachment that the member may not open.
        if (attachment.isCanViewFullImage()) {
            view.hideProgress();
        } else {
            view.clearPreview();
        }
    }

    @Override
    public void startDownload() {
        AttachmentView view = getView();
        // With no host, a fetch already running or an attachment without a URL, the tap is
        // ignored.
        if (view == null || view.getHostContext() == null || downloading || attachment.getUrl() == null) return;
        final Context context = view.getHostContext();
        // Only an Activity host is checked for the storage permission; when the check reports
        // false, the tap ends here.
        if (context instanceof Activity && !AppUtils.checkStoragePermission((Activity) context)) return;
        // With no scheduler given, the existence check and the callback run at once on the calling
        // thread. An error there goes to ProgressResetAction instead of opening or fetching.
        Observable.just(localPath).map(new FileExistsFunc(this)).subscribe(new Action1() {
            @Override
            public void call(Object exists) {
                if ((Boolean) exists) {
                    context.startActivity(getOpenFileIntent(context));
                } else {
                    download(context);
                }
            }
        }, new ProgressResetAction(this));
    }

    public final void download(Context context) {
        downloading = true;
        setEnabled(false);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. The lookup keeps the channel from being recreated on
        // every download, and low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        }
        // The bar starts indeterminate, with a max of 100 and a current value of 0.
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(attachment.getFileName())
                .setContentText(context.getString(R.string.download))
                .setProgress(100, 0, true);
        // The id comes from the path, so a later notify with the same id replaces this
        // notification rather than adding one.
        notificationManager.notify(getNotificationId(), notificationBuilder.build());
        // Creates the download folder if it is absent, before the file is written into it.
        new File(localPath).getParentFile().mkdirs();
        // BUFFER keeps every emitted event if the main thread falls behind. The expected file size
        // is passed along with the URL and the target path.
        Observable.create(new AttachmentDownloadAction(attachment.getUrl(), forumStatus, new AppContextHolder(context), localPath,
                        attachment.getFilesize()), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AttachmentDownloadSubscriber(this, context));
    }

    /** A tap does nothing while the row is disabled. */
    public void setEnabled(boolean enabled) {
        AttachmentView view = getView();
        if (view instanceof View) {
            ((View) view).setEnabled(enabled);
        }
    }

    public int getNotificationId() {
        return localPath.hashCode();
    }

    public Intent getOpenFileIntent(Context context) {
        File file = new File(localPath);
        String name = file.getName();
        // The MIME type comes from the text after the last dot, so notes.txt gives txt. A name
        // without a dot passes null.
        String type = AttachmentViewFactory.getMimeType(name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : null);
        // The authority must match a FileProvider declared by the app, and the file must lie under
        // one of its configured paths, or this call throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        // NEW_TASK lets a non-Activity context start the viewer, and the read grant lets the
        // receiving app open the content URI.
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
