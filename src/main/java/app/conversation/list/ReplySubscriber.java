/*
 * Finishes the quote flow started by a message's quote button: closes the progress dialog and
 * opens the reply screen for the fragment's conversation.
 */
package app.conversation.list;

import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import rx.Subscriber;

public class ReplySubscriber extends Subscriber {

    public final ConversationContentFragment presenter;
    public final ConversationData data;

    public ReplySubscriber(ConversationContentFragment conversationContentFragment, ConversationData conversationData) {
        this.presenter = conversationContentFragment;
        this.data = conversationData;
    }

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {
        // A failed quote fetch still opens the reply screen, only without the quoted message and
        // with an empty quote.
        presenter.dismissProgressDialog();
        CreateMessageActivity.openReplyConversation(presenter.activity, presenter.forumStatus.getId(), presenter.conversation, null, "");
    }

    @Override
    public void onNext(Object o) {
        String quote = (String) o;
        presenter.dismissProgressDialog();
        // The fetched text is passed with the message it quotes.
        CreateMessageActivity.openReplyConversation(presenter.activity, presenter.forumStatus.getId(), presenter.conversation, data, quote);
    }

}
