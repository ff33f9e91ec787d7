/*
 * Rx mapping function that reports whether the presenter's local file exists, returning false when
 * the view or its host context is gone.
 */
package app.context;

import java.io.File;

import rx.functions.Func1;

public final class FileExistsFunc implements Func1 {
    public final AttachmentDownloadPresenter presenter;

    public FileExistsFunc(AttachmentDownloadPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object call(Object downloadState) {
        AttachmentDownloadPresenter presenter = this.presenter;
        String localPath = (String) downloadState;
        AttachmentView view = presenter.getView();
        // Without a live view the result is false, so a detached screen never reports the file as
        // present.
        if (view != null && view.getHostContext() != null) {
            // The path tested is the presenter's localPath field.
            File file = new File(presenter.localPath);
            return Boolean.valueOf(file.exists());
        } else return Boolean.FALSE;
    }
}
