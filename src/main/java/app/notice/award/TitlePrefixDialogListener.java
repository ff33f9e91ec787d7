package app.notice.award;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.postlib.model.PostData;

public final class TitlePrefixDialogListener implements DialogInterface.OnClickListener {
    public final ThreadFragment presenter;
    public final String deleteLabel;
    public final PostData postData;
    public final String editPrefixLabel;

    public TitlePrefixDialogListener(ThreadFragment presenter,
                                     String deleteLabel,
                                     PostData postItems,
                                     String editPrefixLabel) {
        this.presenter = presenter;
        this.deleteLabel = deleteLabel;
        this.postData = postItems;
        this.editPrefixLabel = editPrefixLabel;
    }

    @Override
    public final void onClick(
            DialogInterface dialog,
            int which) {
        // The tapped row is matched by its label text, ignoring case, against the edit-post
        // (named deleteLabel here) and edit-prefix labels. Any other label does nothing.
        String itemAtPosition = (String) ((AlertDialog) dialog).getListView().getItemAtPosition(which);
        if (itemAtPosition.equalsIgnoreCase(deleteLabel)) {
            presenter.showProgress();
            // Progress is shown before the post is fetched for editing; its callback dismisses it.
            presenter.editPost(postData);
        } else if (itemAtPosition.equalsIgnoreCase(editPrefixLabel)) {
            EditTitlePrefixActivity.start(presenter.activity, presenter.forumStatus.getId(), presenter.topic);
        }
    }
}
