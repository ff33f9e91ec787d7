/*
 * Runs item processing over the whole list each time scrolling comes to rest.
 */
package app.conversation.list;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.util.UserAgent;

public class ScrollIdleListener extends RecyclerView.OnScrollListener {

    public final ConversationContentFragment presenter;

    public ScrollIdleListener(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // isRefreshing, shared with the fragment, is set around the call so an idle event arriving
        // while processing runs is skipped.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !presenter.isRefreshing){
            presenter.isRefreshing = true;
            UserAgent.processItems(presenter.activity, presenter.adapter.getItems());
            presenter.isRefreshing = false;
        }
    }

}
