/*
 * Rx subscriber that turns download events into updates on the presenter's shared notification
 * builder and manager. onNext draws a percentage bar, onCompleted shows success with a tap intent
 * that opens the file, and onError shows failure. Errors while notifying are logged and swallowed,
 * so they never break the stream. After every event the presenter's downloading flag is cleared,
 * but only while the view and its host context still exist.
 */
package app.context;

import android.app.PendingIntent;
import android.content.Context;

import com.syledor.tapatalkpro.MelvodexApp;
import app.util.ErrorLogger;

import com.melvodex.iap.R;

import java.util.Objects;

import rx.Subscriber;

public class AttachmentDownloadSubscriber extends Subscriber {
    public final AttachmentDownloadPresenter presenter;
    public final Context context;

    public AttachmentDownloadSubscriber(AttachmentDownloadPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onCompleted() {
        AttachmentDownloadPresenter presenter = this.presenter;
        // Throws NullPointerException at once if no presenter was supplied.
        Objects.requireNonNull(presenter);
        try {
            presenter.setEnabled(true);
            // A max and progress of 0 with indeterminate false removes the progress bar from the
            // notification.
            presenter.notificationBuilder.setProgress(0, 0, false);
            presenter.notificationBuilder.setContentText(MelvodexApp.instance.getApplicationContext().getString(R.string.download_successful));
            // Request code 0 and FLAG_IMMUTABLE; the intent from getOpenFileIntent runs when the
            // user taps the notification.
            presenter.notificationBuilder.setContentIntent(PendingIntent.getActivity(MelvodexApp.instance.getApplicationContext(), 0,
                    presenter.getOpenFileIntent(MelvodexApp.instance.getApplicationContext()), PendingIntent.FLAG_IMMUTABLE));
            // Uses the same notification id as the progress updates, so the success message
            // replaces the progress notification.
            presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        AttachmentView view = this.presenter.getView();
        if (view != null && view.getHostContext() != null) {
            this.presenter.downloading = false;
        }
    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.logError(e);
        AttachmentDownloadPresenter presenter = this.presenter;
        // The failure text comes from the subscriber's own context, while onCompleted uses the
        // application context.
        Context context = this.context;
        Objects.requireNonNull(presenter);
        try {
            presenter.notificationBuilder.setProgress(0, 0, false);
            presenter.notificationBuilder.setContentText(context.getString(R.string.download_failed));
            presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
        } catch (Exception e2) {
            ErrorLogger.logError(e2);
        }
        AttachmentView view = this.presenter.getView();
        if (view != null && view.getHostContext() != null) {
            this.presenter.downloading = false;
        }
    }

    @Override
    public void onNext(Object i) {
        // Values are percentages from AttachmentDownloadAction; anything above 100 skips the
        // notification update.
        Integer progress = (Integer) i;
        AttachmentDownloadPresenter presenter = this.presenter;
        int value = progress;
        Objects.requireNonNull(presenter);
        if (value <= 100) {
            try {
                // Clears the subtext and sets max 100, so the value reads directly as percent.
                presenter.notificationBuilder.setSubText(null);
                presenter.notificationBuilder.setProgress(100, value, false);
                presenter.notificationManager.notify(presenter.getNotificationId(), presenter.notificationBuilder.build());
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
        AttachmentView view = this.presenter.getView();
        if (view != null && view.getHostContext() != null) {
            this.presenter.downloading = false;
        }
    }
}
