/*
 * Clears the attached media from a create-topic screen. It first rebuilds the content text through
 * buildContent(true) and puts the caret at its end, then empties mediaList, removes and hides the
 * media container, and finally shows the keyboard for the content field. Nothing happens when
 * mediaList is empty.
 */
package app.forum.newtopic.prefix;

import android.view.View;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class ClearAttachmentsClickListener implements View.OnClickListener {
    public final CreateTopicActivity activity;

    public ClearAttachmentsClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AppUtils.isEmpty(activity.mediaList)) {
            activity.contentEditText.setText(activity.buildContent(true));
            activity.contentEditText.requestFocus();
            activity.contentEditText.setSelection(activity.contentEditText.getText().length());

            // reset media data
            activity.mediaList.clear();

            // reset media container
            activity.mediaContainer.removeAllViews();
            activity.mediaContainer.setVisibility(View.GONE);

            // activate keyboard
            AppUtils.showSoftInput2(activity.hostActivity, activity.contentEditText);
        }
    }
}
