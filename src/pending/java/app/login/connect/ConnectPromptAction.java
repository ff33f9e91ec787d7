package app.login.connect;

import com.melvodex.iap.R;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Builds and shows the connect prompt, wiring each outcome to the same emitter.
 */
public class ConnectPromptAction implements Action1<Emitter<Boolean>> {
    public final ForumJoinFragment flow;

    public ConnectPromptAction(ForumJoinFragment flow) {
        this.flow = flow;
    }
    @Override
    public void call(final Emitter<Boolean> emitter) {
        // title, message, positive and negative buttons, then cancel and dismiss listeners
        final e.b.a.i_2.a_2 builder = new e.b.a.i_2.a_2(flow.hostActivity);
        builder.j(R.string.connect_to_melvodex_tip);
        builder.d(R.string.connect_to_melvodex_tip_msg);
        builder.h(R.string.connect, new ConnectPromptAcceptListener(this, emitter));
        builder.e(R.string.not_now, new ConnectPromptSkipListener(this, emitter));
        // Cancel and dismiss listeners are set on the builder's params, so cancel emits false and
        // any close completes the stream.
        builder.a.n = new ConnectPromptCancelListener(this, emitter);
        builder.a.o = new ConnectPromptDismissListener(this, emitter);
        builder.l();
    }
}
