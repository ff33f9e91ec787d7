/*
 * Reacts only when its checkbox becomes checked: it closes the current dialog and opens a ban
 * dialog for the topic's author built from the ban_reason layout. In that layout, the delete-posts
 * checkbox is labeled with the author's name and wired to DeletePostCheckListener. The ban button
 * gets a ReasonClickListener holding the reason field and that checkbox, and cancel gets a
 * CancelClickListener. Unchecking does nothing.
 */
package app.feed.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

public class BanCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TopicModerator handler;
    public final AlertDialog dialog;
    public final Activity activity;
    public final Topic topic;
    public final ForumStatus forumStatus;

    public BanCheckListener(TopicModerator h, AlertDialog d, Activity a, ForumStatus f, Topic t) {
        handler = h;
        dialog = d;
        activity = a;
        forumStatus = f;
        topic = t;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The earlier dialog is dismissed before the ban dialog is built, so the two are never
            // on screen together, and nothing here reopens the first one.
            dialog.dismiss();
            String authorName = topic.getRealName();
            // Inflated with a null parent; the layout is attached only when it becomes the new
            // dialog's view.
            RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
                    R.layout.ban_reason, null);

            CheckBox checkBox = ((CheckBox) dialogLayout.findViewById(R.id.delete_other_post));
            ThemeStyler.setCheckBoxTextColor(activity, checkBox);
            checkBox.setText(
                    activity.getString(com.melvodex.iap.R.string.delete_when_ban) + " " + authorName);
            // The same checkbox is handed to the ban button's listener below, so its checked state
            // is still available when the ban is confirmed.
            checkBox.setOnCheckedChangeListener(new DeletePostCheckListener(handler, activity, authorName));

            final EditText input = (EditText) dialogLayout.findViewById(R.id.ban_reason);

            // The dialog title and the checkbox label both end with the author's real name, joined
            // by a single space.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(com.melvodex.iap.R.string.ban) + " " + authorName)
                    .setView(dialogLayout)
                    .setPositiveButton(activity.getString(com.melvodex.iap.R.string.ban),
                            new ReasonClickListener(handler, input, checkBox))
                    .setNegativeButton(activity.getString(com.melvodex.iap.R.string.cancel),
                            new CancelClickListener(handler)).create().show();
        }
    }
}
