/*
 * Shows the connect prompt dialog when subscribed and turns the user's choice into booleans.
 * Connect emits true, not now records the skip and then emits false, and a back press or outside
 * touch emits false. Any dismissal completes the stream. All four listeners share the one emitter
 * passed to call.
 */
package app.login.connect;

import com.melvodex.iap.R;

import rx.Emitter;
import rx.functions.Action1;

public class ConnectPromptAction implements Action1<Emitter<Boolean>> {
    public final ForumJoinFragment flow;

    public ConnectPromptAction(ForumJoinFragment flow) {
        this.flow = flow;
    }
    @Override
    public void call(final Emitter<Boolean> emitter) {
        // title, message, positive and negative buttons, then cancel and dismiss listeners
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(flow.hostActivity);
        builder.setTitle(R.string.connect_to_melvodex_tip);
        builder.setMessage(R.string.connect_to_melvodex_tip_msg);
        builder.setPositiveButton(R.string.connect, new ConnectPromptAcceptListener(this, emitter));
        builder.setNegativeButton(R.string.not_now, new ConnectPromptSkipListener(this, emitter));
        builder.setOnCancelListener(new ConnectPromptCancelListener(this, emitter));
        builder.setOnDismissListener(new ConnectPromptDismissListener(this, emitter));
        // Dialogs must be shown from the main thread, so this action has to be subscribed there.
        builder.show();
    }
}
