/*
 * Serves as the body of an Rx emitter-based source. Each subscription reads the activity's current
 * forum status and starts a prefetch, and AccountInfoCallback routes the result back into the
 * given emitter.
 */
package app.slidingmenu.listeners;

import app.login.connect.prefetch.PrefetchAccountInfoLoader;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.functions.Action1;

public class AccountPrefetchAction implements Action1<Emitter<PrefetchAccountInfo>> {
    public final SlidingMenuActivity activity;

    public AccountPrefetchAction(SlidingMenuActivity slidingMenuActivity) {
        this.activity = slidingMenuActivity;
    }

    @Override
    public void call(Emitter<PrefetchAccountInfo> emitter) {
        ForumStatus status = activity.forumStatus;
        // The prefetch is given a fixed literal email, so every call passes the same value.
        new PrefetchAccountInfoLoader(status, activity).prefetch("abc@abc.abc", new AccountInfoCallback(this, emitter));
    }
}
