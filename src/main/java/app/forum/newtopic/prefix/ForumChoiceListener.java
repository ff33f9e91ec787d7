/*
 * Dialog click listener that maps the tapped row index to a string in the adapter's item list and
 * passes it, with the activity, to CreateTopicActivity.handleSelection.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

import app.forum.home.AttachmentMenuAdapter;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class ForumChoiceListener implements DialogInterface.OnClickListener {

    public final CreateTopicActivity activity;
    public final AttachmentMenuAdapter choices;


    public ForumChoiceListener(CreateTopicActivity activity, AttachmentMenuAdapter choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index comes straight from the dialog, so it must match the order of the adapter's
        // list.
        String url = this.choices.items.get(which);
        CreateTopicActivity.handleSelection(activity, url);

    }
}
