/*
 * Subscribe hook that shows the given progress indicator in its cancelable form when a ForumEditor
 * stream starts; the stream's subscriber later dismisses it.
 */
package app.creategroup.ui;

import app.util.ProgressHelper;

import rx.functions.Action0;

public class DismissProgressAction implements Action0 {
    public final ProgressHelper progress;

    public DismissProgressAction(ForumEditor forumEditor, ProgressHelper progress) {
        this.progress = progress;
    }

    @Override
    public void call() {
        progress.showCancelable();
    }
}
