/*
 * Runs the account-info prefetch for one forum each time the observable is subscribed and forwards
 * the result through LoginResultEmitter. startLoginFlow subscribes to it on an IO thread when no
 * account info was given and the SSO-stage shortcut does not apply.
 */
package app.login.connect;

import android.content.Context;

import app.login.connect.prefetch.PrefetchAccountInfoLoader;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.functions.Action1;

public class SilentLoginAction implements Action1<Emitter<PrefetchAccountInfo>> {
    public final ForumStatus status;
    public final Context context;

    public SilentLoginAction(ForumLoginManager manager, ForumStatus status, Context activ) {
        this.status = status;
        this.context = activ;
    }

    @Override
    public void call(Emitter<PrefetchAccountInfo> emitter) {
        // A fresh loader is made per subscription; the manager argument of the constructor is not
        // kept.
        new PrefetchAccountInfoLoader(status, context)
                .prefetch("abc@abc.abc", new LoginResultEmitter(this, emitter));
    }
}
