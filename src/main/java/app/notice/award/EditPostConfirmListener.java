/*
 * Confirms deleting a post with a typed reason. It shows progress, sends the delete request with
 * the radio button state and reason, removes the post from the fragment, and hides the keyboard.
 * DeletePostCallback receives the reply together with the same checked flag.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;

import com.melvodex.postlib.model.PostData;

import app.forum.cache.AppUtils;
import app.moderation.ModeratorRequest;

public final class EditPostConfirmListener implements DialogInterface.OnClickListener {
   public final ThreadFragment fragment;
   public final EditText editText;
   public final RadioButton radioButton;
   public final PostData postData;
   public final String postContent;

   public EditPostConfirmListener(ThreadFragment fragment, EditText editText, RadioButton radioButton, PostData postData, String postContent) {
      this.fragment = fragment;
      this.editText = editText;
      this.radioButton = radioButton;
      this.postData = postData;
      this.postContent = postContent;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      ThreadFragment fragment = this.fragment;
      EditText editText = this.editText;
      RadioButton radioButton = this.radioButton;
      PostData postData = this.postData;
      String postContent = this.postContent;
      fragment.showProgress();
      String reason;
      // A null text becomes an empty reason, so toString is never called on null.
      if(editText.getText() != null) {
         reason = editText.getText().toString();
      }else {
         reason = "";
      }

      // One checked flag feeds the callback, the request and removePosts, so all three agree.
      boolean checked = radioButton.isChecked();
      ModeratorRequest request = new ModeratorRequest(fragment.forumStatus, fragment.activity, new DeletePostCallback(fragment, postData, checked));
      request.deletePost(postContent, checked, reason);
      // removePosts is called as soon as deletePost returns, not from the callback.
      fragment.removePosts(checked, postData);
      AppUtils.hideKeyboardView(fragment.activity, editText);
   }
}
