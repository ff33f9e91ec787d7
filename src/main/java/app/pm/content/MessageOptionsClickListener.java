/*
 * Builds the options dialog for an opened private message, titled with its subject. The dialog
 * layout's reply, reply-all and forward rows are wired to their listeners; reply-all is hidden
 * when the message has a single recipient. The created dialog is stored on the fragment so those
 * listeners can close it after acting.
 */
package app.pm.content;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.activity.R;

public class MessageOptionsClickListener implements View.OnClickListener {

    public final PmContentFragment owner;

    public MessageOptionsClickListener(PmContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final AlertDialog.Builder loginDialogBuilder =
                new AlertDialog.Builder(owner.activity);
        loginDialogBuilder.setTitle(owner.privateMessage.getMsgSubject());

        View selectView = LayoutInflater.from(owner.activity).inflate(
                R.layout.pm_message_dialog, null);
        LinearLayout t4aReply = (LinearLayout) selectView
                .findViewById(R.id.pm_content_reply);
        LinearLayout t4aReplyAll = (LinearLayout) selectView
                .findViewById(R.id.pm_content_replyall);
        LinearLayout t4aForward = (LinearLayout) selectView
                .findViewById(R.id.pm_content_forward);

        // A hidden reply-all row gets no listener at all.
        if (owner.singleRecipient) {
            t4aReplyAll.setVisibility(View.GONE);
        } else {
            t4aReplyAll.setVisibility(View.VISIBLE);
            t4aReplyAll.setOnClickListener(new ReplyAllClickListener(owner));
        }
        t4aReply.setOnClickListener(new ReplyClickListener(owner));
        t4aForward.setOnClickListener(new ForwardClickListener(owner));

        loginDialogBuilder.setView(selectView);
        // Required for the reply and forward listeners, which dismiss owner.loginDialog; each
        // click replaces the reference with a new dialog.
        owner.loginDialog =
                loginDialogBuilder.create();
        owner.loginDialog.show();
    }

}
