/*
 * Listener for the forum redirect step that stores a loaded forum on the result or, when the forum
 * is null, marks the request with open mode 65536. Either way it attaches the request bean, emits
 * the result once and completes.
 */
package app.forum.nav;

import com.melvodex.base.model.MelvodexForum;

import app.model.RedirectBean;
import rx.Subscriber;

public class ForumCallback implements ForumLoader.ForumListener {
    public final ForumRedirectOnSubscribe resolver;
    public final RedirectBean result;
    public final Subscriber subscriber;

    public ForumCallback(ForumRedirectOnSubscribe resolver, RedirectBean result, Subscriber subscriber) {
        this.resolver = resolver;
        this.result = result;
        this.subscriber = subscriber;
    }

    @Override
    public void onForumLoaded(MelvodexForum forum) {
        if (forum != null) {
            result.forum = forum;
        } else {
            resolver.request.openMode = 65536;
        }

        result.linkOpenMode = resolver.request;
        subscriber.onNext(result);
        subscriber.onCompleted();
    }
}
