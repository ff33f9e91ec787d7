/*
 * Runnable that re-enables the download presenter held by an AttachmentCallbackHolder, so the
 * re-enable can be posted to run later.
 */
package app.context;

public final class DelayedEnableRunnable implements Runnable {
    public final AttachmentCallbackHolder owner;

    public DelayedEnableRunnable(AttachmentCallbackHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.presenter.setEnabled(true);
    }
}
