/*
 * Holds the download presenter for a file-download listener, so later callbacks such as a delayed
 * re-enable can reach it.
 */
package app.context;

import app.forum.follow.FileDownloader;

public class AttachmentCallbackHolder implements FileDownloader.DownloadListener {
    public final AttachmentDownloadPresenter presenter;

    public AttachmentCallbackHolder(AttachmentDownloadPresenter presenter) {
        this.presenter = presenter;
    }
}
