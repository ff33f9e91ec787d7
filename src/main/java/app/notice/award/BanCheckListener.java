/*
 * When a check box is ticked, closes the current dialog and opens a ban dialog for the post's
 * author. The ban dialog holds a reason field and a check box for deleting the author's other
 * posts, and that check box has its own UserNameCheckedListener. Confirming passes both views and
 * the post to BanUserClickListener, while cancelling only dismisses. Unticking the box does
 * nothing.
 */
package app.notice.award;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.postlib.model.PostData;

import app.forum.follow.ThemeStyler;
import app.text.StringHelper;

public final class BanCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final ThreadFragment fragment;
   public final AlertDialog dialog;
   public final PostData postData;

   public BanCheckListener(ThreadFragment fragment, AlertDialog dialog, PostData postData) {
      this.fragment = fragment;
      this.dialog = dialog;
      this.postData = postData;
   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      ThreadFragment fragment = this.fragment;
      AlertDialog dialog = this.dialog;
      PostData postData = this.postData;
      // Only a tick opens the ban dialog; unticking leaves both dialogs as they are.
      if(isChecked) {
         // The first dialog is closed before the second is built and shown, so the two never
         // stack.
         dialog.dismiss();
         // Inflated with a null parent, so the layout is attached only through builder.setView
         // below.
         RelativeLayout layout = (RelativeLayout) LayoutInflater.from(fragment.activity).inflate(R.layout.ban_reason, null);
         CheckBox deletePost = (CheckBox)layout.findViewById(R.id.delete_other_post);
         ThemeStyler.setCheckBoxTextColor(fragment.activity, deletePost);
         StringBuilder deleteText = new StringBuilder();
         // The label is the localized delete_when_ban text, a space, then the author's display
         // name or username.
         StringHelper.appendContextString(fragment.activity, com.melvodex.iap.R.string.delete_when_ban, deleteText, " ");
         deletePost.setText(deleteText.append(postData.author.getForumUserDisplayNameOrUserName()).toString());
         deletePost.setOnCheckedChangeListener(new UserNameCheckedListener(fragment, postData));
         EditText reason = (EditText)layout.findViewById(R.id.ban_reason);
         AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
         StringBuilder titleText = new StringBuilder();
         // The title is built the same way, from the ban string, a space and the author's name.
         StringHelper.appendContextString(fragment.activity, com.melvodex.iap.R.string.ban, titleText, " ");
         String title = titleText.append(postData.author.getForumUserDisplayNameOrUserName()).toString();
         builder.setTitle(title);
         builder.setView(layout);
         // The ban goes to BanUserClickListener with the reason field and the delete check
         // box.
         builder.setPositiveButton(fragment.activity.getString(com.melvodex.iap.R.string.ban), new BanUserClickListener(fragment, reason, postData, deletePost));
         builder.setNegativeButton(fragment.activity.getString(com.melvodex.iap.R.string.cancel), DismissClickListener.INSTANCE);
         builder.create().show();
      }

   }
}
