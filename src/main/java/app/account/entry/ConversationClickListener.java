/*
 * Opens the screen for a global notification target using conversation, forum and message state
 * already stored on the account entry activity. The target string picks the branch: global_newconv
 * clears the new-conversation flag and starts the conversation screen with a hash map of extras,
 * while global_newpm clears the new-message flag and starts the message content screen with a
 * bundle. Both branches launch from the activity's host activity.
 */
package app.account.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.melvodex.postlib.model.Topic;

import java.util.HashMap;

public final class ConversationClickListener implements View.OnClickListener {

    public final AccountEntryActivity activity;
    public final String target;

    public ConversationClickListener(AccountEntryActivity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if ("global_newconv".equals(target)) {
            activity.hasNewConversation = false;
            HashMap map = new HashMap<>();
            map.put("conversation", activity.conversation);
            // Concatenating with an empty string stores the id as a String whatever its numeric
            // type, so the receiver reads it as text.
            map.put("conv_id", "" + activity.conversationId);
            map.put("fid", activity.forumId);
            map.put("need_get_config", Boolean.TRUE);
            Intent intent = new Intent();
            intent.putExtra("hashmap", map);
            intent.putExtra("viewConvos", true);
            intent.putExtra("melvodex_forum_id", AppUtils.toIntOrZero(activity.forumId));
            intent.setClass(activity.hostActivity, TkConversationActivity.class);
            activity.hostActivity.startActivity(intent);
        } else {
            if (!"global_newpm".equals(target)) {
                Topic topic = new Topic();
                topic.setId(activity.topicId);
                topic.setTitle(activity.topicTitle);
                throw null;
            }
            activity.hasNewPm = false;
            Intent intent = new Intent();
            intent.setClass(activity.hostActivity, PMContentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("pm", activity.pm);
            bundle.putInt("melvodex_forum_id", AppUtils.toIntOrZero(activity.forumId));
            // need_get_config goes straight onto the intent while pm and the forum id go into the
            // bundle; putExtras then merges the bundle into the same extras.
            intent.putExtra("need_get_config", true);
            intent.putExtras(bundle);
            activity.hostActivity.startActivity(intent);
        }
    }
}
