/*
 * Click listener that starts an attachment download by calling startDownload on the presenter held
 * by the given attachment view.
 */
package app.context;

import android.view.View;

import com.syledor.tapatalkpro.forum.attachment.AttachmentViewImp;

public final class AttachmentDownloadClickListener implements View.OnClickListener {
    public final AttachmentViewImp view;

    public AttachmentDownloadClickListener(AttachmentViewImp view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.presenter.startDownload();
    }
}
