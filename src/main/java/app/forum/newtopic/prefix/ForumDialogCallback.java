/*
 * Receives the loaded forum list and dismisses the activity's progress indicator. When at least
 * one forum came back, it shows a dialog titled with the first forum's name, and the dialog's OK
 * button hands that forum to ForumLoadClickListener.
 */
package app.forum.newtopic.prefix;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import app.account.ForumRepository;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.util.ArrayList;

public class ForumDialogCallback implements ForumRepository.ForumListListener {

    public final CreateTopicActivity activity;

    public ForumDialogCallback(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        // The progress goes either way; an empty or null list asks nothing.
        activity.dismissProgress();
        if (forums != null && forums.size() > 0) {
            // Only the first entry is used, and any further forums in the list are ignored.
            MelvodexForum forum = forums.get(0);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setTitle(forum.getName()).setMessage(activity.context.getString(R.string.login_dialog_message))
                    .setPositiveButton(activity.context.getString(R.string.ok), new ForumLoadClickListener(activity, forum));
            Dialog alertDialog = builder.create();
            alertDialog.show();
            // Tapping outside the dialog does not dismiss it, so it closes through its OK button
            // or the back key.
            alertDialog.setCanceledOnTouchOutside(false);
        }
    }
}
