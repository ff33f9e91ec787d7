/*
 * Dialog button listener that passes its activity and input field to AppUtils.hideKeyboardView
 * when pressed; the moderator argument is not kept.
 */
package app.feed.item;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.forum.cache.AppUtils;

public class HideKeyboardClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final EditText input;

    public HideKeyboardClickListener(TopicModerator moderator, Activity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.hideKeyboardView(activity, input);
    }
}
