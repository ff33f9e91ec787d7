package app.ui;

/**
 * Runs once the Kin task dialog has been up for a moment: while it still shows, the task's ring is
 * drawn with the progress it has reached.
 */
public final class KinTaskDialogRunnable implements Runnable {
    public final KinTaskDialog dialog;

    public KinTaskDialogRunnable(KinTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // By the time this runs, the dialog may be dismissed or its task view not yet built; then
        // nothing is drawn.
        if (dialog.isShowing() && dialog.taskView != null) {
            dialog.taskView.progressBar.setPercent(dialog.task.getProgressRatio());
        }
    }
}
