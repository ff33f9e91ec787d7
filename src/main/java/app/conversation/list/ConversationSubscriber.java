/*
 * Handles the result of loading a conversation and updates the fragment's paging state. A usable
 * response is stored on the fragment and either shown at once or followed by loading the page that
 * holds the newest message; a rejected one stops paging and shows the server's text.
 */
package app.conversation.list;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.bean.Conversation;

import rx.Subscriber;

public class ConversationSubscriber extends Subscriber {

    public final ConversationContentFragment presenter;

    public ConversationSubscriber(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        ConversationContentFragment.handleLoadError(presenter, e);
    }

    @Override
    public void onNext(Object o) {
        Conversation conversation = (Conversation) o;
        if (conversation.isResult() || conversation.getConvList() != null) {
            presenter.conversation = conversation;
            presenter.totalMessageNum = conversation.getTotalMessageNum();
            int loadedPageCount = conversation.getConvList() != null ? conversation.getConvList().length : 0;
            // At ten messages per page, a total of 25 with fewer loaded loads page (25 - 1) / 10 =
            // 2. A total of 0 with no list matches the zero count and goes to page 0.
            if (loadedPageCount == presenter.totalMessageNum) {
                // single page handling
                presenter.handleLoadedPage(conversation, 0);
            } else {
                // multiple pages handling
                int lastPageIndex = (presenter.totalMessageNum - 1) / 10;
                presenter.loadPage(lastPageIndex);
            }
            // Posted to the list view so item processing runs later on the UI thread.
            presenter.recyclerView.post(new UpdateRunnable(presenter));
        } else {
            // A rejected response ends paging and clears every loading indicator before the toast.
            presenter.hasReachedEnd = true;
            presenter.isLoading = false;
            presenter.adapter.removeFullScreenLoading();
            presenter.adapter.removeLoadingItem();
            presenter.adapter.maybeLoadMore();
            ToastUtils.showToastSafe(presenter.activity, conversation.getResult_text());
        }
    }

}
