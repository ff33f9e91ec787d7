/*
 * Rx error callback that disables the download presenter: the incoming value is cast to Throwable
 * and setEnabled(false) is called.
 */
package app.context;

import rx.functions.Action1;

public final class ProgressResetAction implements Action1 {
    public final AttachmentDownloadPresenter presenter;

    public ProgressResetAction(AttachmentDownloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object throwable) {
        AttachmentDownloadPresenter presenter = this.presenter;
        Throwable t = (Throwable) throwable;
        presenter.setEnabled(false);
    }
}
