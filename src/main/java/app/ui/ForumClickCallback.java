package app.ui;

import android.app.Activity;

/**
 * The screen that a click handled through UpgradeDialogClickListener came from.
 */
public class ForumClickCallback {
    /**
     * Null until the caller sets it; nothing in this class assigns it.
     */
    public Activity activity;
}
