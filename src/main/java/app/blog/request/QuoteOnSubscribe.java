/*
 * Runs the synchronous get_quote_conversation engine call with the conversation id and the quote
 * id, reusing the repository's forum status and context. QuoteCallback then delivers the quote
 * text to the subscriber.
 */
package app.blog.request;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class QuoteOnSubscribe implements Observable.OnSubscribe {

    public final String conversationId;
    public final String quoteId;
    public final ConversationRepository repository;

    public QuoteOnSubscribe(ConversationRepository repository, String conversationId, String quoteId) {
        this.repository = repository;
        this.conversationId = conversationId;
        this.quoteId = quoteId;
    }

    @Override
    public void call(Object o) {
        // No schedulers are set here; any threading comes from whoever wraps this in an
        // Observable.
        Subscriber subscriber = (Subscriber) o;
        ArrayList args = new ArrayList<>();
        args.add(conversationId);
        args.add(quoteId);
        MelvodexEngine engine = new MelvodexEngine(new QuoteCallback(this, subscriber),
                repository.forumStatus, repository.context, null);
        engine.callSyncList("get_quote_conversation", args);
    }
}
