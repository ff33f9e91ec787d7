/*
 * Runs the same item processing as ScrollIdleListener, without the isRefreshing guard;
 * ConversationSubscriber posts it to the list view after a conversation loads.
 */
package app.conversation.list;

import com.melvodex.base.util.UserAgent;

public class UpdateRunnable implements Runnable {
    public final ConversationContentFragment presenter;

    public UpdateRunnable(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    @Override
    public void run() {
        UserAgent.processItems(presenter.activity, presenter.adapter.getItems());
    }
}
