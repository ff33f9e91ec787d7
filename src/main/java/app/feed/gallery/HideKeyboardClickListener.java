/*
 * Dialog button handler that only hides the soft keyboard for its edit field in the fragment's
 * activity; whichever button is pressed, the field's text is left unread.
 */
package app.feed.gallery;

import android.content.DialogInterface;
import android.widget.EditText;

import app.forum.cache.AppUtils;

public class HideKeyboardClickListener implements DialogInterface.OnClickListener {
    public final ForumFeedFragment fragment;
    public final EditText editText;

    public HideKeyboardClickListener(ForumFeedFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.hideKeyboard(fragment.activity, editText);
    }
}
