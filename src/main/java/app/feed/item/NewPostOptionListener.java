/*
 * Handles a pick from the new-post menu by looking up the action string at the tapped index in the
 * menu adapter. "new_topic" calls the fragment's onNewTopicClicked. "new_poll" opens
 * CreatePollActivity for the forum when the user is logged in and starts a forum login otherwise.
 * Any other action does nothing.
 */
package app.feed.item;

import android.content.DialogInterface;

import app.forum.ui.NewPostMenuAdapter;
import app.login.connect.ForumLoginManager;

import com.syledor.tapatalkpro.forum.poll.CreatePollActivity;

public final class NewPostOptionListener implements DialogInterface.OnClickListener {

    public final SubforumFragment fragment;

    public final NewPostMenuAdapter dialogAdapter;

    public NewPostOptionListener( SubforumFragment subforumFragment, NewPostMenuAdapter newPostMenuAdapter) {
        this.fragment = subforumFragment;
        this.dialogAdapter = newPostMenuAdapter;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SubforumFragment subforumFragment = this.fragment;
        NewPostMenuAdapter newPostMenuAdapter = this.dialogAdapter;
        // The index comes from the dialog rows, which the same adapter supplies, so it falls
        // within actions.
        String action = newPostMenuAdapter.actions.get(i);
        if (!action.equals("new_topic")) {
            if (action.equals("new_poll")) {
                if (!subforumFragment.forumStatus.isLogin()) {
                    // When logged out, only the login runs; this handler opens no poll screen.
                    new ForumLoginManager(subforumFragment.activity).login(subforumFragment.forumStatus, null);
                } else {
                    CreatePollActivity.launch(subforumFragment.activity, subforumFragment.forumStatus.getId(), 2);
                }
            }
        } else {
            subforumFragment.onNewTopicClicked();
        }
    }
}
