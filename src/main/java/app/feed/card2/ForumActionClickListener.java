/*
 * Click listener that starts a forum login for the stored forum status from the stored activity.
 * Each click creates a new ForumLoginManager and calls login, passing null as the second argument.
 */
package app.feed.card2;

import android.app.Activity;
import android.view.View;

import com.melvodex.base.forum.ForumStatus;

import app.login.connect.ForumLoginManager;

public class ForumActionClickListener implements View.OnClickListener {

    public final Activity activity;
    public final ForumStatus status;

    public ForumActionClickListener(MessageViewHolder holder, Activity activity, ForumStatus status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onClick(View v) {
        new ForumLoginManager(activity).login(status, null);
    }
}
