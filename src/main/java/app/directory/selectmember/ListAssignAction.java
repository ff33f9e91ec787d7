package app.directory.selectmember;

import java.util.List;

import rx.functions.Action1;

/**
 * Stores the emitted value as the fragment's forum list. The value must be a List, or the cast
 * fails.
 */
public final class ListAssignAction implements Action1 {
    public final MessageInboxFragment fragment;

    public ListAssignAction(MessageInboxFragment messageInboxFragment) {
        this.fragment = messageInboxFragment;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.fragment.forums = (List) obj;
    }
}
