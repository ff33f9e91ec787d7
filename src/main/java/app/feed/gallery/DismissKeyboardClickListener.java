/*
 * Dialog click handler that hides the soft keyboard for the given edit field in the fragment's
 * activity whenever any dialog button is pressed, without reading or saving the text.
 */
package app.feed.gallery;

import android.content.DialogInterface;
import android.widget.EditText;

import app.forum.cache.AppUtils;

public class DismissKeyboardClickListener implements DialogInterface.OnClickListener {
    public final ForumFeedFragment fragment;
    public final EditText editText;

    public DismissKeyboardClickListener(ForumFeedFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.hideKeyboard(fragment.activity, editText);
    }
}
