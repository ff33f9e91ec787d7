/*
 * Opens the dialog that asks for the title of the topic the selected posts will be moved into. It
 * inflates a layout holding a single-line title field prefilled with the current topic title. The
 * positive button gets a MovePostConfirmListener with that field and the selected posts, and the
 * negative button gets a KeyboardDismissListener.
 */
package app.notice.award;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;

public final class MovePostTitleDialogListener implements DialogInterface.OnClickListener {
    public final ThreadFragment presenter;
    public final ArrayList selectedPosts;

    public MovePostTitleDialogListener(ThreadFragment forumTopicFragment, ArrayList arrayList) {
        this.presenter = forumTopicFragment;
        this.selectedPosts = arrayList;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ThreadFragment forumTopicFragment = this.presenter;
        ArrayList arrayList = this.selectedPosts;
        // Layout and view ids come from one R class while the dialog strings come from
        // com.melvodex.iap.R, so each id must exist in the class it is read from.
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(forumTopicFragment.activity).inflate(R.layout.moderation_dialog_title_view, null);
        EditText editText = (EditText) inflate.findViewById(R.id.edit_title);
        editText.setSingleLine();
        editText.setText(forumTopicFragment.topic.getTitle());
        new AlertDialog.Builder(forumTopicFragment.activity).setView(inflate).setTitle(com.melvodex.iap.R.string.moderation_move_post_new_topic_title).setPositiveButton(com.melvodex.iap.R.string.dlg_positive_button, new MovePostConfirmListener(forumTopicFragment, editText, arrayList)).setNegativeButton(com.melvodex.iap.R.string.cancel, new KeyboardDismissListener(forumTopicFragment, editText)).create().show();
    }
}
