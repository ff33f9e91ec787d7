/*
 * Fills in linkOpenMode.backTo on the shared RedirectBean when subscribed, then emits that same
 * bean once and completes. The value comes from the link's in-app flag, its forum id, the
 * application instance's isByo flag, the open mode and the login state. The bean is changed in
 * place, so later operators read the new backTo. With no linkOpenMode, the bean is emitted
 * unchanged.
 */
package app.forum.nav;

import com.syledor.tapatalkpro.MelvodexApp;
import app.model.RedirectBean;
import app.status.UserSession;
import app.util.StringUtils;

import rx.Observable;
import rx.Subscriber;

public class AccessLevelResolver implements Observable.OnSubscribe {
    public final RedirectBean state;

    public AccessLevelResolver(LinkResolver resolver, RedirectBean urlState) {
        this.state = urlState;
    }

    @Override
    public void call(Object info) {
        Subscriber subscriber = (Subscriber) info;
        if (state.linkOpenMode != null) {
            if (state.linkOpenMode.isInApp) {
                state.linkOpenMode.backTo = 0;
            } else if (!StringUtils.isEmptyString(state.linkOpenMode.forumId)) {
                state.linkOpenMode.backTo = !MelvodexApp.instance.isByo ? 6 : 16;
            } else {
                state.linkOpenMode.backTo = MelvodexApp.instance.isByo ? 16 : 1;
                // Open modes 260 and 261 use 16 whatever isByo says.
                if (state.linkOpenMode.openMode == 260 || state.linkOpenMode.openMode == 261) {
                    state.linkOpenMode.backTo = 16;
                }
            }
            // Runs after every branch above, so a logged-out user gets 6 whatever was chosen
            // before.
            if (!UserSession.getInstance().isLoggedIn()) {
                state.linkOpenMode.backTo = 6;
            }
        }
        subscriber.onNext(state);
        subscriber.onCompleted();
    }
}
