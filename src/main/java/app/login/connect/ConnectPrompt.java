/*
 * Shows a dialog inviting the user to connect, as an RxJava Action1 that receives the Emitter. The
 * confirm, decline, cancel and dismiss listeners each get the emitter, so whichever way the dialog
 * closes, that listener can report the outcome through it.
 */
package app.login.connect;

import androidx.appcompat.app.AlertDialog;

import com.melvodex.iap.R;

import rx.Emitter;
import rx.functions.Action1;

public class ConnectPrompt implements Action1 {
    public final ForumLoginManager host;

    public ConnectPrompt(ForumLoginManager loginManager2) {
        host = loginManager2;
    }

    @Override
    public void call(Object o) {
        // The argument must be an rx Emitter, or this cast throws ClassCastException.
        final Emitter emitter = (Emitter) o;
        // host.activity is used as the dialog's context, so it must be set before call runs.
        final AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
        builder.setTitle(R.string.connect_to_melvodex_tip);
        builder.setMessage(R.string.connect_to_melvodex_tip_msg);
        builder.setPositiveButton(R.string.connect, new ConnectPromptConfirmListener(this, emitter));
        builder.setNegativeButton(R.string.not_now, new NegativeClickListener(this, emitter));
        CancelEmitterListener cancelListener = new CancelEmitterListener(this, emitter);
        builder.setOnCancelListener(cancelListener);
        builder.setOnDismissListener(new DismissEmitterListener(this, emitter));
        builder.show();
    }
}
