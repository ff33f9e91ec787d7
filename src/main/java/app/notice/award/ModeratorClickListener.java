/*
 * Once the dialog is confirmed, bans the user named by the topic's real name with the typed
 * reason.
 */
package app.notice.award;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import app.follow.ForumTopicApi;

public class ModeratorClickListener implements DialogInterface.OnClickListener {
   public final ThreadFragment fragment;
   public final EditText editText;
   public final CheckBox checkBox;

   public ModeratorClickListener(ThreadFragment fragment, EditText editText, CheckBox checkBox) {
      this.fragment = fragment;
      this.editText = editText;
      this.checkBox = checkBox;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The dialog is closed before the reason and check box state are read.
      dialog.dismiss();
      String reason = this.editText.getText().toString();
      boolean checked = this.checkBox.isChecked();
      ThreadFragment fragment = this.fragment;
      ForumTopicApi api = new ForumTopicApi(fragment.forumStatus, fragment.activity);
      // The check box maps to 2 when checked and 1 otherwise, e.g. checked with reason "abuse"
      // sends (realName, "abuse", 2, null).
      api.banUser(this.fragment.topic.getRealName(), reason, checked ? 2 : 1, null);
   }
}
