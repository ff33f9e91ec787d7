/*
 * Finishes a site-url lookup by storing the loaded forum on the pending RedirectBean (the field
 * named forum), or by setting the shared request's openMode to 65536 when nothing was found. It
 * then attaches the request, emits the bean once and completes.
 */
package app.forum.nav;

import app.model.RedirectBean;

import com.melvodex.base.model.MelvodexForum;

import rx.Subscriber;

public class ForumResolveCallback implements ForumLoader.ForumListener {
    public final ForumRedirectOnSubscribe owner;
    public final RedirectBean forum;
    public final Subscriber subscriber;
    public ForumResolveCallback(ForumRedirectOnSubscribe owner, RedirectBean forum, Subscriber subscriber) {
        this.owner = owner;
        this.forum = forum;
        this.subscriber = subscriber;
    }

    @Override
    public void onForumLoaded(MelvodexForum forum) {
        if (forum != null) {
            this.forum.forum = forum;
        } else {
            owner.request.openMode = 65536;
        }

        this.forum.linkOpenMode = owner.request;
        subscriber.onNext(this.forum);
        subscriber.onCompleted();
    }
}
