/*
 * Rx error handler that reports any upload pipeline error to the callback as a file-not-exist
 * failure, using the throwable's toString as the message.
 */
package app.upload;

import com.syledor.tools.uploadservice.UploadManager;

import rx.functions.Action1;

public final class UploadErrorHandler implements Action1 {
    public final UploadManager.BaseUploadCallback listener;

    @Override
    public final void call(Object o) {
        UploadManager.BaseUploadCallback listener = this.listener;
        Throwable throwable = (Throwable) o;
        listener.onFailure(UploadManager.FailType.FILE_NOT_EXIST, throwable.toString());
    }

    public UploadErrorHandler(UploadManager.BaseUploadCallback listener) {
        this.listener = listener;
    }
}
