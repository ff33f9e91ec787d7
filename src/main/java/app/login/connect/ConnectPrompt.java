package app.login.connect;

import androidx.appcompat.app.AlertController;

import com.melvodex.iap.R;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Shown before connecting, this prompt reports the user's choice through the emitter it receives.
 */
public class ConnectPrompt implements Action1 {
    public final ForumLoginManager host;

    public ConnectPrompt(ForumLoginManager loginManager2) {
        host = loginManager2;
    }

    @Override
    public void call(Object o) {
        // The emitter passed in is handed to every button, cancel and dismiss listener so each
        // outcome of the prompt can report back through it.
        final Emitter emitter = (Emitter) o;
        final e.b.a.i_2.a_2 builder = new e.b.a.i_2.a_2(host.activity);
        builder.j(R.string.connect_to_melvodex_tip);
        builder.d(R.string.connect_to_melvodex_tip_msg);
        builder.h(R.string.connect, new PositiveClickListener2(this, emitter));
        builder.e(R.string.not_now, new NegativeClickListener(this, emitter));
        CancelEmitterListener cancelListener = new CancelEmitterListener(this, emitter);
        // The cancel and dismiss listeners are set on the builder's parameter object directly
        // rather than through builder methods.
        AlertController.b_2 params = builder.a;
        params.n = cancelListener;
        params.o = new DismissEmitterListener(this, emitter);
        builder.l();
    }
}
