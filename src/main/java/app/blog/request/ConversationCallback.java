/*
 * Turns the engine's reply to a conversation request into Rx signals. A failed response becomes
 * onError wrapping the response. A successful map is parsed into a Conversation, emitted once,
 * then completed.
 */
package app.blog.request;

import androidx.transition.ViewGroupUtilsApi14;

import app.network.request.AbstractEngineListener;

import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class ConversationCallback extends AbstractEngineListener<HashMap> {

    public final Subscriber subscriber;

    public ConversationCallback(Observable.OnSubscribe onSubscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onEngineResponse(EngineResponse<HashMap> response) {
        // Failure returns early, so the subscriber never gets onNext or onCompleted after onError.
        if (!response.isSuccess()) {
            subscriber.onError(new TkRxException(response));
            return;
        }
        Conversation conversation = ViewGroupUtilsApi14.parseConversation(response.getResponse());
        subscriber.onNext(conversation);
        subscriber.onCompleted();
    }
}
