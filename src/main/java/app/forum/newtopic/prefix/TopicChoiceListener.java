/*
 * Dialog click listener that looks up the tapped index in the adapter's item list and passes that
 * string, with the activity, to CreateTopicActivity.handleSelection, exactly as
 * ForumChoiceListener does.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

import app.forum.home.AttachmentMenuAdapter;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class TopicChoiceListener implements DialogInterface.OnClickListener {

    public final CreateTopicActivity activity;
    public final AttachmentMenuAdapter choices;

    public TopicChoiceListener(CreateTopicActivity activity, AttachmentMenuAdapter choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = choices.items.get(which);
        CreateTopicActivity.handleSelection(activity, url);
    }
}
