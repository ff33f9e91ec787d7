/*
 * Holds the redirect resolver and the subscriber for a ContextHolder listener, and adds no methods
 * of its own.
 */
package app.forum.nav;

import rx.Subscriber;

public class SubscriberCallback implements ContextHolder.Listener {
    public final ForumRedirectOnSubscribe resolver;
    public final Subscriber subscriber;

    public SubscriberCallback(ForumRedirectOnSubscribe resolver, Subscriber subscriber) {
        this.resolver = resolver;
        this.subscriber = subscriber;
    }

}
