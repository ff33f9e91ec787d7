/*
 * Opens a second dialog for banning the topic's author when the ban box in the delete-topic dialog
 * is ticked. The dialog holds a reason field and a checkbox; ticking that checkbox hands off to
 * UsernameCheckListener. The Ban button passes the reason field and checkbox to
 * ModeratorClickListener, and Cancel goes to DismissOnClickListener.
 */
package app.notice.award;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.activity.R;

import app.forum.follow.ThemeStyler;
import app.text.StringHelper;

import java.util.Objects;

public final class BanOptionsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ThreadFragment thread;

    public BanOptionsCheckedListener(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ThreadFragment threadFragment = this.thread;
        Objects.requireNonNull(threadFragment);
        // Only ticking opens the dialog. Unticking does nothing, and no earlier choice is undone
        // here.
        if (isChecked) {
            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(threadFragment.activity).inflate(R.layout.ban_reason, null);
            CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.delete_other_post);
            ThemeStyler.setCheckBoxTextColor(threadFragment.activity, checkBox);
            StringBuilder checkBoxText = new StringBuilder();
            // appendContextString adds the delete_when_ban string and a separating space. The
            // author's real name is appended after it, so the label reads as that text followed by
            // the name.
            StringHelper.appendContextString(threadFragment.activity, com.melvodex.iap.R.string.delete_when_ban, checkBoxText, " ");
            checkBox.setText(checkBoxText.append(threadFragment.topic.getRealName()).toString());
            checkBox.setOnCheckedChangeListener(new UsernameCheckListener(threadFragment));
            EditText editText = (EditText) inflate.findViewById(R.id.ban_reason);
            AlertDialog.Builder builder = new AlertDialog.Builder(threadFragment.activity);
            StringBuilder title = new StringBuilder();
            // The title is built the same way: the ban string, a space, then the author's real
            // name.
            StringHelper.appendContextString(threadFragment.activity, com.melvodex.iap.R.string.ban, title, " ");
            // The dialog is built and shown in one chain. The ban string serves as both the title
            // prefix and the positive button label.
            builder.setTitle(title.append(threadFragment.topic.getRealName()).toString()).setView(inflate).setPositiveButton(threadFragment.activity.getString(com.melvodex.iap.R.string.ban), new ModeratorClickListener(threadFragment, editText, checkBox)).setNegativeButton(threadFragment.activity.getString(com.melvodex.iap.R.string.cancel), new DismissOnClickListener(threadFragment)).create().show();
        }
    }
}
