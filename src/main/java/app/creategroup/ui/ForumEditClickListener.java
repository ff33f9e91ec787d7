/*
 * Handles the confirm button of a forum-field edit dialog. The typed text goes to ForumEditor as
 * an edit of the option's type. On success, the option row shows the new text, and the cached
 * forum, the event bus or the welcome-message helper is updated according to the type. On failure,
 * the returned message is shown as a toast.
 */
package app.creategroup.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.util.ExtraBundle;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.view.ForumUpdateOption;

public class ForumEditClickListener implements DialogInterface.OnClickListener {

    public final ManageGroupActivity activity;
    public final ForumUpdateOption option;
    public final EditText text;

    public ForumEditClickListener(ManageGroupActivity manageGroupActivity, ForumUpdateOption option, EditText text) {
        this.activity = manageGroupActivity;
        this.option = option;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // If ForumEditor rejects the length (for example a 2-character name), it shows a toast and
        // returns without calling this listener, so none of the code below runs.
        activity.forumEditor.updateForumField(ForumEditor.EditRequest.create(activity.getOptionType(option), text.getText().toString()), new ForumEditor.ResultListener() {
            @Override
            public void onResult(boolean success, String message) {
                if (success) {
                    // On success, message is the submitted text echoed back by ForumEditor, not a
                    // value read from the server.
                    option.setDescription(message);
                    switch (activity.getOptionType(option)) {
                        // Name (3) and description (4) update the shared forum object, save it to
                        // the cache, then post an event carrying the forum id and the new text.
                        case 3: {
                            activity.melvodexForum.setName(message);
                            ForumCache.InstanceHolder.INSTANCE.updateForum(activity.melvodexForum);
                            ExtraBundle bundle = new ExtraBundle("update_forum_name");
                            bundle.getExtras().put("forumid", activity.forumStatus.getId());
                            bundle.getExtras().put("param_forum_update_content", message);
                            AppUtils.postEvent(bundle);
                            break;
                        }
                        case 4: {
                            activity.melvodexForum.setDescription(message);
                            ForumCache.InstanceHolder.INSTANCE.updateForum(activity.melvodexForum);
                            ExtraBundle bundle = new ExtraBundle("update_forum_decp");
                            bundle.getExtras().put("forumid", activity.forumStatus.getId());
                            bundle.getExtras().put("param_forum_update_content", message);
                            AppUtils.postEvent(bundle);
                            break;
                        }
                        // The welcome message (5) is only broadcast through ForumHelper. Other
                        // types, such as the colour edit (2), only change the option row's
                        // description.
                        case 5: {
                            ForumHelper.sendUpdateWelcomeMessage(activity.forumStatus.getId(), message);
                            break;
                        }
                    }
                } else {
                    // On failure, message is the server's error text, or an empty string when none
                    // was sent.
                    ToastUtils.showToastSafe(activity, message);
                }
            }

        });
    }
}
