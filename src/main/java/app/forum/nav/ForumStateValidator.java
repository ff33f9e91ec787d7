package app.forum.nav;

import app.model.RedirectBean;

import rx.Observable;
import rx.Subscriber;

/**
 * Checks the resolved link before it is opened: the screens of a forum (modes 17 to 19 and 256
 * and up) need the forum the link was resolved to, so a link left without one opens as a plain
 * url (mode 65536).
 */
public class ForumStateValidator implements Observable.OnSubscribe<RedirectBean> {
    public final RedirectBean state;

    /**
     * The resolver is not kept; only the state is checked.
     */
    public ForumStateValidator(LinkResolver resolver, RedirectBean state) {
        this.state = state;
    }

    @Override
    public void call(Subscriber<? super RedirectBean> subscriber) {
        // The state is changed in place, then emitted once and completed; a state with no open
        // mode, or with a forum, passes unchanged.
        if (state.linkOpenMode != null && state.forum == null) {
            int mode = state.linkOpenMode.openMode;
            // Modes below 17, and modes 20 to 255, are kept even without a forum.
            if ((mode >= 17 && mode <= 19) || mode >= 256) {
                state.linkOpenMode.openMode = 65536;
            }
        }
        subscriber.onNext(state);
        subscriber.onCompleted();
    }
}
