package app.directory.selectmember;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Emits the logged-in forum list to the Rx emitter it is given; it does not complete the stream.
 */
public final class ConversationEmitter implements Action1 {
    public final MessageInboxFragment fragment;

    public ConversationEmitter(MessageInboxFragment messageInboxFragment) {
        this.fragment = messageInboxFragment;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        MessageInboxFragment messageInboxFragment = this.fragment;
        ((Emitter) obj).onNext(messageInboxFragment.forumManager.getLoggedInForums(messageInboxFragment.activity));
    }
}
