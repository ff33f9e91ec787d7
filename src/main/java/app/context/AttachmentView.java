/*
 * View contract for an attachment row, bound to an AttachmentPresenter and an Android Context,
 * covering the name, description, type icon, preview and download progress display.
 */
package app.context;

import android.content.Context;

import app.mvp.view.ContextView;

public interface AttachmentView extends ContextView<AttachmentPresenter, Context> {
    void setAttachmentNameText(String name);

    void setAttachmentDescription(String desc);

    void setFileTypeIcon(int icon);

    void clearPreview();

    void setDownloadProgress(String total, int process);

    void hideProgress();
}
