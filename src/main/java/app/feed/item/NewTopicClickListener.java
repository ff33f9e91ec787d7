/*
 * Starts a new post from the subforum. When the fragment allows polls, it shows a dialog titled
 * with the subforum name that lists the NewPostMenuAdapter actions, and NewPostOptionListener
 * handles the pick. Otherwise it goes straight to onNewTopicClicked.
 */
package app.feed.item;

import android.app.AlertDialog;
import android.view.View;

import app.forum.ui.NewPostMenuAdapter;

public final class NewTopicClickListener implements View.OnClickListener {
    public final SubforumFragment fragment;

    public NewTopicClickListener( SubforumFragment subforumFragment) {
        this.fragment = subforumFragment;
    }

    @Override
    public final void onClick(View view) {
        SubforumFragment subforumFragment = this.fragment;
        if (subforumFragment.canCreatePoll) {
            NewPostMenuAdapter newPostMenuAdapter = new NewPostMenuAdapter(subforumFragment.activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(subforumFragment.activity).setTitle(subforumFragment.subforum.getName()).setAdapter(newPostMenuAdapter, new NewPostOptionListener(subforumFragment, newPostMenuAdapter));
            builder.create().show();
            // Returning here stops the direct new-topic call from also running while the dialog is
            // shown.
            return;
        }
        subforumFragment.onNewTopicClicked();
    }
}
