/*
 * Holds the activity of the ignored-discussions screen and the listener that callbacks report
 * loaded pages to.
 */
package app.forum.tasks;

import android.app.Activity;

public class IgnoreDiscussionPresenter {

    public Listener listener;
    public Activity activity;

    public IgnoreDiscussionPresenter(Activity context) {
        activity = context;
    }

    public interface Listener {

    }
}
