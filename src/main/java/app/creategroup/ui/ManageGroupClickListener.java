/*
 * Forwards any click on the view it is attached to to ManageGroupActivity.handleClick, without
 * checking which view was clicked.
 */
package app.creategroup.ui;

import android.view.View;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;

public class ManageGroupClickListener implements View.OnClickListener {
    public final ManageGroupActivity activity;

    @Override
    public void onClick(View v) {
        this.activity.handleClick();
    }

    public ManageGroupClickListener(ManageGroupActivity activity) {
        this.activity = activity;
    }
}
